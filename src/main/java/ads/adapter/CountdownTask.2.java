package ads.adapter;

import android.app.Activity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer thread. View updates are posted to the UI thread, and ticks are skipped while
 * the activity is finishing.
 */
class CountdownTask extends TimerTask {
    final OppoNativeSplash2 outer;
    final TextView view;
    final Timer timer;

    CountdownTask(OppoNativeSplash2 outer, TextView view, Timer timer) {
        this.outer = outer;
        this.view = view;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (outer.ctx == null || ((Activity) outer.ctx).isFinishing()) {
            return;
        }
        ((Activity) outer.ctx).runOnUiThread(new CountdownTick(this));
    }
}
