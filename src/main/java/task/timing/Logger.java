/*
 * Builds and writes a debug line only while TaskerConfig.isDebug is true, so formatting is skipped
 * otherwise.
 */
package task.timing;

import android.util.Log;

/** Debug log of the task timer. */
class Logger {
  static void d(String tag, String format, Object... args) {
    if (TaskerConfig.isDebug()) {
      Log.d(tag, String.format(format, args));
    }
  }
}
