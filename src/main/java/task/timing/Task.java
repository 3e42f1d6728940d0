/*
 * Each task keeps its successors and two sets of predecessors. predecessors is the fixed graph;
 * pending holds those not yet finished in the current run, and reset refills it. A finished task
 * notifies each successor, and the one whose pending set becomes empty starts itself. So a task
 * with several predecessors starts once, on the last of them to finish. Main-thread tasks are
 * posted through one shared main-looper Handler, the rest run on a shared cached thread pool. A
 * cancelled task does not start, so the tasks waiting on it never start either.
 */
package task.timing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One start-up task in a graph. A task starts when every task it waits for has finished, runs
 * onRun on the main thread or on a worker, records its cost, tells its finish callbacks, then
 * starts the tasks that wait for it.
 */
public abstract class Task {
  public interface TaskListener {
    void onTaskFinish(String taskName);
  }

  private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
  /**
   * Created lazily, under the class lock, by the first main-thread task.
   */
  private static Handler mainHandler;

  protected String name;
  private final boolean runOnMainThread;
  private final boolean startMarker;
  private final List<TaskListener> finishCallbacks = new ArrayList<>();
  private final List<Task> successors = new ArrayList<>();
  private final Set<Task> predecessors = new HashSet<>();
  private final Set<Task> pending = new HashSet<>();
  /**
   * Volatile, because cancel may run on another thread than the one that starts the task.
   */
  private volatile boolean cancelled;
  private TaskTimer timer;
  private long executeTime;

  public Task(String name) {
    this(name, false, false);
  }

  public Task(String name, boolean runOnMainThread, boolean startMarker) {
    this.name = name;
    this.runOnMainThread = runOnMainThread;
    this.startMarker = startMarker;
  }

  /** A project started on the main thread opens there. */
  static boolean shouldRunOnMainThread() {
    // True when the calling thread's looper is the main looper.
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public abstract void onRun();

  public void start() {
    // A cancelled task neither runs nor starts its successors, since successors are only started
    // from execute.
    if (cancelled) {
      return;
    }
    Runnable run = new Runnable() {
      public void run() {
        execute();
      }
    };
    if (runOnMainThread) {
      synchronized (Task.class) {
        if (mainHandler == null) {
          mainHandler = new Handler(Looper.getMainLooper());
        }
      }
      mainHandler.post(run);
    } else {
      WORKERS.execute(run);
    }
  }

  private void execute() {
    long begin = System.currentTimeMillis();
    onRun();
    long cost = System.currentTimeMillis() - begin;
    setExecuteTime(cost);
    // The start marker opens the project's timing, so it has no cost of its own.
    if (timer != null && !startMarker) {
      timer.recordTask(name, cost);
    }
    List<TaskListener> callbacks;
    List<Task> next;
    // Copies are taken under the lock so the loops below run over a fixed list. The callbacks then
    // run without holding the lock.
    synchronized (this) {
      callbacks = new ArrayList<>(finishCallbacks);
      next = new ArrayList<>(successors);
    }
    // Finish callbacks run before any successor starts, on the thread that ran this task.
    for (TaskListener callback : callbacks) {
      callback.onTaskFinish(name);
    }
    for (Task task : next) {
      task.onPredecessorFinish(this);
    }
  }

  private void onPredecessorFinish(Task predecessor) {
    boolean ready;
    synchronized (this) {
      // remove returns false for a task that is not pending, so a repeated finish cannot start
      // this task twice. With three predecessors, the third to finish empties pending and starts
      // it.
      ready = pending.remove(predecessor) && pending.isEmpty();
    }
    if (ready) {
      start();
    }
  }

  public synchronized void addFinishCallback(TaskListener callback) {
    finishCallbacks.add(callback);
  }

  public void cancel() {
    cancelled = true;
  }

  /** next waits for this task. */
  synchronized void runWith(Task next) {
    // Locks this task and then next. Adding the same successor twice notifies it twice, but
    // pending is a set, so it still starts once.
    successors.add(next);
    synchronized (next) {
      next.predecessors.add(this);
      next.pending.add(this);
    }
  }

  /** This task no longer waits for predecessor. */
  void removeTask(Task predecessor) {
    // Holds the predecessor's lock and this task's lock one after the other, never both at once.
    synchronized (predecessor) {
      predecessor.successors.remove(this);
    }
    synchronized (this) {
      predecessors.remove(predecessor);
      pending.remove(predecessor);
    }
  }

  synchronized void reset() {
    // Prepares a rerun by clearing cancel and making every predecessor pending again; a task with
    // no predecessors is ready at once.
    cancelled = false;
    pending.clear();
    pending.addAll(predecessors);
  }

  void setTimer(TaskTimer timer) {
    this.timer = timer;
  }

  void setExecuteTime(long executeTime) {
    this.executeTime = executeTime;
  }
}
