package ads.adapter;

import android.widget.Button;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

class AdInteractListener implements INativeAdvanceInteractListener{
    final OppoNativeInterstitial owner;
    final Button button;
    final int delaySeconds;

    AdInteractListener(OppoNativeInterstitial owner, Button button, int delaySeconds){
        this.owner = owner;
        this.button = button;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void onClick() {
        owner.log(" setInteractListener  onClick : ");
        // 调用父类的广告点击方法
        owner.notifyClickAd();
        if(button != null){
            button.postDelayed(new CloseDelayRunnable(this), 2000);
        }
    }

    @Override
    public void onError(int i, String s) {
        owner.log(" setInteractListener  onError i : " + i + " s : " + s);
    }

    @Override
    public void onShow() {
        owner.log(" setInteractListener  onShow : ");
        if(button != null){
            button.postDelayed(new ShowButtonRunnable(this), delaySeconds*1000);
        }
        // 调用父类的广告展示方法
        owner.notifyShowAd();
    }
}
