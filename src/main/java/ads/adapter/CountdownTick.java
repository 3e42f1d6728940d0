package ads.adapter;

/**
 * Runs on the UI thread. Starting from 5, the ad closes after five ticks and the timer is
 * cancelled.
 */
class CountdownTick implements Runnable {
    final CountdownTask task;

    CountdownTick(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.timeNumber--;
        task.view.setText(String.valueOf(task.outer.timeNumber));
        if (task.outer.timeNumber <= 0) {
            task.timer.cancel();
            task.outer.closeAd();
        }
    }
}
