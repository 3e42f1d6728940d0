/*
 * Receives a project's timings when it finishes: each task's cost by name, and the total in
 * milliseconds.
 */
package task.timing;

import java.util.Map;

public interface TaskRecordListener {
    void onGetTaskExecuteRecord(Map<String, Long> record);

    void onGetProjectExecuteTime(long time);
}
