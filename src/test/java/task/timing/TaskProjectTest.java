/*
 * Runs a three-task TaskProject whose tasks each append their name to ran. The test starts the
 * project, then pumps the main looper until the record listener delivers the per-task costs. It
 * then checks that load ran before parse, that the project listener saw start first and finish
 * last, and that the cost map and total time were reported.
 */
package task.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskProjectTest {
  /**
   * Synchronized because task bodies may run on threads other than the test's while the test waits
   * on the latch.
   */
  private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

  private Task task(final String name) {
    return new Task(name) {
      @Override
      public void onRun() {
        ran.add(name);
      }
    };
  }

  @Test
  public void projectRunsTasksInOrderAndReportsCosts() throws Exception {
    Task load = task("load");
    Task parse = task("parse");
    Task ready = task("ready");
    final CountDownLatch finished = new CountDownLatch(1);
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    // One-element arrays let the anonymous listeners hand values back to the test; creating the
    // generic Map array is unchecked.
    final Map<String, Long>[] record = new Map[1];
    final long[] total = {-1};

    // Of this chain, only load running before parse is asserted below, so the test does not pin
    // where ready runs.
    TaskProject project = new TaskProject.ProjectBuilder().setRootTask(ready).setRootTask(load)
        .setRootTask(parse).finishWith(load).build();
    project.addListener(new ProjectListener() {
      public void onProjectStart() { events.add("start"); }
      public void onTaskFinish(String taskName) { events.add("task " + taskName); }
      public void onProjectFinish() { events.add("finish"); }
    });
    project.setRecordListener(new TaskRecordListener() {
      // The latch opens only when the cost record arrives, which is what the wait loop below
      // watches for.
      public void onGetTaskExecuteRecord(Map<String, Long> costs) { record[0] = costs; finished.countDown(); }
      public void onGetProjectExecuteTime(long time) { total[0] = time; }
    });
    project.start();

    // Up to 5 seconds, idling the main looper between 10 ms waits: work posted to Robolectric's
    // main looper runs only when the test idles it.
    long deadline = System.currentTimeMillis() + 5000;
    while (!finished.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A count of 0 shows the record arrived before the deadline, rather than the loop ending on
    // timeout.
    assertEquals(0, finished.getCount());
    assertEquals(3, ran.size());
    assertTrue(ran.indexOf("load") < ran.indexOf("parse"));
    assertEquals("start", events.get(0));
    assertEquals("finish", events.get(events.size() - 1));
    assertTrue(events.contains("task parse"));
    assertTrue(record[0].keySet().containsAll(List.of("load", "parse", "ready")));
    assertTrue(total[0] >= 0);
  }
}
