package com.quaratix.hearts.model;

/**
 * One row of the ranking table.
 */
public class OrderModel {
    public int turn;
    public int avatarIndex;
    public String level;
    public String name;
    public int score;
}
