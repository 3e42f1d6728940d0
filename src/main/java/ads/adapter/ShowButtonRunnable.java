package ads.adapter;

import android.view.View;

class ShowButtonRunnable implements Runnable {
    final AdInteractListener listener;

    ShowButtonRunnable(AdInteractListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener.button != null){
            listener.owner.log(" 关闭按钮显示");
            listener.button.setVisibility(View.VISIBLE);
        }
    }
}
