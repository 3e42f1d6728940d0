// Stand-in for the OPPO game-center SDK's GameExitCallback, as PayManager calls it.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
