/*
 * Groups tasks into one project bracketed by two lifecycle tasks: a start task that starts the
 * timer and tells listeners the project began, and a finish task that logs the total cost and
 * hands timings to the record listener. ProjectBuilder links each root task to the finish task
 * with runWith, and links a root to the start task with runWith unless finishWith was called for
 * it. The project forwards start and cancel to the start task, and forwards chaining and finish
 * callbacks to the finish task.
 */
package task.timing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskProject extends Task implements ProjectListener {
  private TaskProject.LifecycleTask finishTask;
  private TaskRecordListener recordListener;
  /**
   * The start lifecycle task, set by the builder; start and cancel go through it.
   */
  private Task rootTask;
  private TaskTimer timer;
  private List<ProjectListener> listeners = new ArrayList<>();

  public TaskProject() {
    super("AlphaProject");
  }

  void setFinishTask(TaskProject.LifecycleTask finishTask) {
    this.finishTask = finishTask;
  }

  public void setRecordListener(TaskRecordListener recordListener) {
    this.recordListener = recordListener;
  }

  void setTimer(TaskTimer timer) {
    this.timer = timer;
  }

  void setRootTask(Task rootTask) {
    this.rootTask = rootTask;
  }

  /**
   * Callers get the project's name rather than the finish task's.
   */
  @Override
  public void addFinishCallback(final Task.TaskListener callback) {
    this.finishTask.addFinishCallback(new Task.TaskListener() {
      public void onTaskFinish(String taskName) {
        callback.onTaskFinish(TaskProject.this.name);
      }
    });
  }

  /**
   * Tasks chained after the project are chained after its finish task.
   */
  @Override
  synchronized void runWith(Task nextTask) {
    this.finishTask.runWith(nextTask);
  }

  /**
   * Called by the finish task. Cost is measured from the timer start set in onProjectStart, so
   * that must run first; the timer must be set, as it is by ProjectBuilder.
   */
  public void onProjectFinish() {
    this.timer.logProjectCost(name);
    setExecuteTime(this.timer.getCostTime());
    if (this.listeners != null && !this.listeners.isEmpty()) {
      Iterator<ProjectListener> iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ProjectListener listener = iterator.next();
        listener.onProjectFinish();
      }
    }

    if (this.recordListener != null) {
      this.recordListener.onGetProjectExecuteTime(this.timer.getCostTime());
      // Hands over the timer's own map rather than a copy.
      this.recordListener.onGetTaskExecuteRecord(this.timer.getTaskCosts());
    }

  }

  public void onProjectStart() {
    this.timer.start();
    if (this.listeners != null && !this.listeners.isEmpty()) {
      Iterator<ProjectListener> iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ProjectListener listener = iterator.next();
        listener.onProjectStart();
      }
    }

  }

  /**
   * Reached through TaskFinishForwarder when a root task finishes.
   */
  public void onTaskFinish(String name) {
    if (this.listeners != null && !this.listeners.isEmpty()) {
      Iterator<ProjectListener> iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        ProjectListener listener = iterator.next();
        listener.onTaskFinish(name);
      }
    }

  }

  @Override
  void reset() {
      super.reset();
    this.listeners.clear();
  }

  /**
   * Empty: the project's work lives in its tasks.
   */
  @Override
  public void onRun() {
  }

  /** The graph runs from the start task. */
  @Override
  public void start() {
    this.rootTask.start();
  }

  @Override
  public void cancel() {
    this.rootTask.cancel();
  }

  public void addListener(ProjectListener listener) {
    this.listeners.add(listener);
  }

  public static class ProjectBuilder {
    private TaskProject.LifecycleTask defaultFinishTask;
    private TaskProject.LifecycleTask defaultStartTask;
    private Task rootTask;
    private TaskProject project;
    private TaskTimer timer;
    /**
     * True while no root is waiting to be linked to the start task.
     */
    private boolean built;

    public ProjectBuilder() {
      this.init();
    }

    /**
     * Links the pending root to the start task; called when the next root is set and at build.
     */
    private void dispatchRoot() {
      if (!this.built && this.rootTask != null) {
        this.defaultStartTask.runWith(this.rootTask);
      }

    }

    private void init() {
      this.rootTask = null;
      // No root yet, so nothing is pending.
      this.built = true;
      this.project = new TaskProject();
      this.defaultFinishTask = new TaskProject.LifecycleTask(false, "==TaskerDefaultFinishTask==");
      this.defaultFinishTask.setListener(this.project);
      this.defaultStartTask = new TaskProject.LifecycleTask(true, "==TaskerDefaultStartTask==");
      this.defaultStartTask.setListener(this.project);
      this.project.setRootTask(this.defaultStartTask);
      this.project.setFinishTask(this.defaultFinishTask);
      this.timer = new TaskTimer();
      this.project.setTimer(this.timer);
    }

    public TaskProject.ProjectBuilder setRootTask(Task task) {
      this.dispatchRoot();
      this.rootTask = task;
      task.setTimer(this.timer);
      this.built = false;
      // Forwards the root task's finish to the project's listeners by name.
      this.rootTask.addFinishCallback(new TaskProject.TaskFinishForwarder(this.project));
      this.rootTask.runWith(this.defaultFinishTask);
      return this;
    }

    /**
     * Works on the current root, so call it after setRootTask; otherwise runWith gets null. It
     * marks the root as handled, so dispatchRoot will not link it to the start task.
     */
    public TaskProject.ProjectBuilder finishWith(Task task) {
      task.runWith(this.rootTask);
      this.defaultFinishTask.removeTask(task);
      this.built = true;
      return this;
    }

    /**
     * Returns the project and calls init, so the builder starts over with a fresh project.
     */
    public TaskProject build() {
      this.dispatchRoot();
      TaskProject project = this.project;
      this.init();
      return project;
    }
  }

  private static class LifecycleTask extends Task {
    private ProjectListener listener;
    private boolean isStart = true;

    /**
     * The second super argument is true only for a start task when shouldRunOnMainThread() is
     * true.
     */
    public LifecycleTask(boolean start, String name) {
      super(name, start && shouldRunOnMainThread(), start);
      this.isStart = start;
    }

    /**
     * Start tasks report project start and finish tasks report project finish; with no listener
     * nothing happens.
     */
    @Override
    public void onRun() {
      if (this.listener != null) {
        if (this.isStart) {
          this.listener.onProjectStart();
        } else {
          this.listener.onProjectFinish();
        }
      }

    }

    public void setListener(ProjectListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Passes a finished task's name on to the project's onTaskFinish.
   */
  private static class TaskFinishForwarder implements Task.TaskListener {
    private TaskProject project;

    TaskFinishForwarder(TaskProject project) {
      this.project = project;
    }

    public void onTaskFinish(String name) {
      this.project.onTaskFinish(name);
    }
  }
}
