/*
 * Times a project and its tasks. start marks the start time, logProjectCost computes the total in
 * milliseconds, and recordTask stores each task's cost under its name. In debug mode, a task at or
 * over the warning time raises a toast posted to the main thread.
 */
package task.timing;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class TaskTimer {
  private Map<String, Long> taskCosts;
  private long costTime;
  private long startTime;
  private Handler handler;

  /**
   * Created lazily on the main looper so toasts can be shown when called from worker threads.
   */
  private Handler getHandler() {
    if (this.handler == null) {
      this.handler = new Handler(Looper.getMainLooper());
    }

    return this.handler;
  }

  private void showToast(final String format, final Object... args) {
    if (TaskerConfig.isDebug()) {
      this.getHandler().post(new Runnable() {
        public void run() {
          String message;
          // A null args array uses format as it stands.
          if (args == null) {
            message = format;
          } else {
            message = String.format(format, args);
          }

          Toast.makeText(TaskerConfig.getContext(), message, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  public TaskTimer() {
    this.taskCosts = new HashMap<>();
  }

  /**
   * Returns the live map, so later records also appear in a map already handed out.
   */
  public synchronized Map<String, Long> getTaskCosts() {
    return this.taskCosts;
  }

  public long getCostTime() {
    return this.costTime;
  }

  public synchronized void recordTask(String name, long costTime) {
    Logger.d("==TASKER==", "Task-->Startup task %s cost time: %s ms, in thread: %s", name, costTime, Thread.currentThread().getName());
    if (costTime >= TaskerConfig.getWarningTime()) {
      this.showToast("Task %s run too long, cost time: %s", name, costTime);
    }

    // A repeated name overwrites the earlier cost.
    this.taskCosts.put(name, costTime);
  }

  public void logProjectCost(String name) {
    // Without a prior start, startTime is 0 and the result is the raw clock value.
    this.costTime = System.currentTimeMillis() - this.startTime;
    Logger.d("==Tasker==", "ProjectName 【" + name + "】tm start up cost time: %s ms", this.costTime);
  }

  public void start() {
    this.startTime = System.currentTimeMillis();
  }
}
