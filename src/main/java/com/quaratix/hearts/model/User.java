package com.quaratix.hearts.model;

/**
 * One leaderboard entry, as the rank server sends it and the leaderboard cache stores it.
 */
public class User {
    public String userId;
    public String name;
    public long score;
    public long win;
    public long lose;
    public long rank;
    public int avatarIndex;
}
