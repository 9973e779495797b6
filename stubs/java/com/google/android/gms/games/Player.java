// Stand-in for a Play Games player (not available): the local player, without a photo.
package com.google.android.gms.games;

public class Player {
    Player() {
    }

    public String getDisplayName() {
        return "Local Player";
    }

    public String getHiResImageUrl() {
        return "";
    }

    public String getPlayerId() {
        return "local-player";
    }
}
