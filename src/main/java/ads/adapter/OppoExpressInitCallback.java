package ads.adapter;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

class OppoExpressInitCallback implements OppoAdManager.InitCallback {
    final OppoExpressLoadTask task;

    OppoExpressInitCallback(OppoExpressLoadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.curApp());
        // Template size in dp is screen width minus 10 dp by 60% of screen height. Example:
        // 1080×1920 px at density 3 gives 350×384 dp.
        float dp = (float) (CommonUtil.getScreenHeight(UserAppHelper.curApp()) * 0.6);// 屏幕高度的0.6
        int width = CommonUtil.px2dip(UserAppHelper.curApp(), screenWidth) - 10;
        int height = CommonUtil.px2dip(UserAppHelper.curApp(), dp);
        NativeAdSize nativeAdSize = new NativeAdSize.Builder()
                .setWidthInDp(width)
                .setHeightInDp(height).build();// 模板宽高
        // Loading starts only after SDK init succeeds. Results go to the adapter's adListener.
        this.task.adapter.mNativeTempletAd = new NativeTempletAd(this.task.adapter.ctx, this.task.posId, nativeAdSize, this.task.adapter.adListener);
        this.task.adapter.mNativeTempletAd.loadAd();// 调用加载广告
    }
}
