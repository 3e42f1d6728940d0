/*
 * Static accessors only. The context is AppGlobals' initial application, and the warning threshold
 * is a constant 400 ms.
 */
package task.timing;

import android.app.AppGlobals;
import android.content.Context;
import android.util.Log;

/**
 * Settings of the task timer: debug output follows the "Tasker" log level, the context is the
 * running application.
 */
class TaskerConfig {
  private static final int WARNING_TIME_MS = 400;

  static boolean isDebug() {
    return Log.isLoggable("Tasker", Log.DEBUG);
  }

  static Context getContext() {
    return AppGlobals.getInitialApplication();
  }

  static int getWarningTime() {
    return WARNING_TIME_MS;
  }
}
