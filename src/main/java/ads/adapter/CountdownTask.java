package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final OppoNativeSplash owner;
    final TextView label;
    final Timer timer;

    CountdownTask(OppoNativeSplash self, TextView textView, Timer timer) {
        this.owner = self;
        this.label = textView;
        this.timer = timer;
    }

    @Override
    public void run() {
        Context ctx = this.owner.ctx;
        // Runs on the Timer thread and touches no views itself. While the activity is finishing,
        // ticks post nothing, so the count stops changing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) this.owner.ctx).runOnUiThread(new CountdownUpdater(this));
        }
    }
}
