/*
 * Callbacks for a project's start, its finish, and each finished task's name.
 */
package task.timing;

public interface ProjectListener {
    void onProjectFinish();

    void onProjectStart();

    void onTaskFinish(String taskName);
}
