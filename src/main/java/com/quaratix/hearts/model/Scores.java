package com.quaratix.hearts.model;

/**
 * The player's profile totals, stored as JSON by HeartsApplication.setScores.
 */
public class Scores {
    public long score;
    public long win;
    public long lose;
    public long totalPlayedCount;
}
