/*
 * Keeps one full-screen transparent layer that can be laid over the current Activity to hold back
 * touches while an ad is up. addFullScreenView and removeFullScreenView both post their work with
 * runOnUiThread, and the context kept by getInstance must be an Activity. The layer swallows every
 * touch for its first 5 s. After that it passes touches through and calls the caller's
 * TouchCloseListener on each one.
 */
package ads.dau.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 全屏透明触摸拦截图层
 */
public class FullScreenViewUtil {
    private static final String TAG="FullScreenViewUtil  ";
    private Context mContext;
    private RelativeLayout fullScreenView;
    /**
     * Created on the first add inside the UI-thread runnable, so its delayed work runs on the main
     * looper.
     */
    private Handler mHandler;

    private static FullScreenViewUtil instance;

    public interface TouchCloseListener{
        void onTouchCloseAd();
    }

    /**
     * Each call's context replaces the one kept, so the overlay goes on the Activity that asks for
     * it and an earlier one is let go.
     */
    public static FullScreenViewUtil getInstance(Context context){
        if(instance==null){
            synchronized (FullScreenViewUtil.class){
                if(instance==null){
                    instance =new FullScreenViewUtil(context);
                }
            }
        }
        instance.mContext = context;
        return instance;
    }

    private FullScreenViewUtil(Context context){
        this.mContext = context;
    }

    public void addFullScreenView(final TouchCloseListener listener){
        Log.d(TAG,"addFullScreenView");
        if(mContext==null){
            return;
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mHandler==null){
                    mHandler = new Handler();
                }

                // On the UI thread, runOnUiThread runs the removal at once, so the old layer is
                // detached and cleared before the new one is assigned.
                if(fullScreenView!=null){
                    removeFullScreenView();
                }

                fullScreenView =new RelativeLayout(mContext);
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming every event keeps taps off the views below during the first 5
                        // s.
                        return true;
                    }
                });
                //全屏width和 Height全设置为-1
                ((Activity) mContext).addContentView(fullScreenView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                // After 5 s touches pass through to the game. Each touch while attached still
                // calls onTouchCloseAd. An earlier add's pending runnable is dropped first, so
                // this overlay keeps its own full 5 s.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"fullScreenView Runnable 设置透明页不拦截 可与游戏交互");
                        if(fullScreenView !=null){
                            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if(fullScreenView !=null&&fullScreenView.getParent()!=null){
                                        Log.d(TAG,"OnTouchListener 触发onTouch 关闭FullScreenView ");
                                        listener.onTouchCloseAd();
                                    }
                                    // Returning false lets the event reach the views beneath the
                                    // layer.
                                    return false;
                                }
                            });
                        }
                    }
                },5000);

            }
        });

    }


    public void removeFullScreenView(){
        Log.d(TAG,"removeFullScreenView");
        if(mContext==null){
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String resultStr = "";
                // Removes the layer only when it is attached to a ViewGroup parent; otherwise the
                // reference is kept and a failure is logged. The pending 5 s task is not cancelled
                // here, and it does nothing once the field is null.
                if(fullScreenView !=null&& fullScreenView.getParent()!=null&& fullScreenView.getParent() instanceof ViewGroup){
                    ((ViewGroup) (fullScreenView.getParent())).removeView(fullScreenView);
                    fullScreenView =null;
                    resultStr = "removeFullScreenView success";
                }else{
                    resultStr = "removeFullScreenView fail";
                }
                Log.d(TAG,resultStr);
            }
        });
    }
}
