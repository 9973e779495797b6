package com.quaratix.hearts;

/**
 * Score ranges of the 12 levels: row i is the inclusive {min, max} of level i + 1. The rows are
 * contiguous from 0, and the last one ends at 1000069.
 */
public class ScoreConstants {
    public static final int[][] levelPoints = {
            {0, 69},
            {70, 249},
            {250, 599},
            {600, 1249},
            {1250, 2499},
            {2500, 4999},
            {5000, 9999},
            {10000, 24999},
            {25000, 59999},
            {60000, 149999},
            {150000, 400069},
            {400070, 1000069},
    };
}
