package com.quaratix.hearts.model;

/**
 * One playing card. number is 2 to 14 (ace high), type 0 clubs, 1 diamonds, 2 spades, 3 hearts;
 * turn is the seat that dropped it.
 */
public class IskambilModel {
    public int image;
    public int number;
    public int type;
    public int turn;
    public boolean isDroppedCard;
}
