// Stand-in for Play Games players (not available): the current player is the one local player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(new Player(), null);
    }
}
