package com.quaratix.hearts.model;

/**
 * The result of one trick: the winner's turn, the points it scores and its penalty points.
 */
public class Point {
    public int point;
    public int turn;
    public int punishPoint;
}
