// Stand-in for the OPPO game-center SDK's ApiCallback (com.nearme.game.sdk.callback), as PayManager calls it.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
