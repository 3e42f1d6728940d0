// Stand-in for the OPPO game-center SDK's SinglePayCallback, as PayManager calls it.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean canCallCarrierPay);
}
