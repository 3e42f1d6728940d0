package ads.adapter;

class CountdownUpdater implements Runnable {
    final CountdownTask task;

    CountdownUpdater(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        OppoNativeSplash oppoNativeSplash = this.task.owner;
        // Runs on the UI thread. It decrements, then shows the value; starting from 5, the fifth
        // tick shows 0, cancels the timer and closes the ad.
        oppoNativeSplash.timeNumber--;
        this.task.label.setText(String.valueOf(this.task.owner.timeNumber));
        if (this.task.owner.timeNumber <= 0) {
            this.task.timer.cancel();
            this.task.owner.closeAd();
        }
    }
}
