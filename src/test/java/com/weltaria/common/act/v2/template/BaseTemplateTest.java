/*
 * Checks that BaseTemplate runs an activity's lifecycle and input through callbacks the host hands
 * it. Each host override passes a lambda that wraps its own super call, and the template decides
 * when to run it. HostActivity records each lambda run in calls, while GameTemplate supplies the
 * content view and counts onStartRun. The test runs create through resume, then pause, stop,
 * restart and resume, then a back key and a touch, and finally destroy, and compares the recorded
 * order.
 */
package com.weltaria.common.act.v2.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.itf.NotifyStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseTemplateTest {

  /** A game's template: it sets its own view and counts its start runs. */
  static class GameTemplate extends BaseTemplate {
    /**
     * Built in setContentView. The test finds it as the first child of the content frame.
     */
    TextView view;
    /**
     * Stays at 1 across two onStart calls in the test.
     */
    int startRuns;

    @Override
    public void setContentView() {
      // getAct already returns the host at this point, and the test asserts the two are the same
      // object.
      view = new TextView(getAct());
      setContentView(view);
    }

    @Override
    public void onStartRun() {
      // The base work runs before the count goes up.
      super.onStartRun();
      startRuns++;
    }
  }

  /** The host's part: it hands every call to the template with its own super call. */
  public static class HostActivity extends Activity {
    /**
     * One entry per lambda run, in the order the template ran them.
     */
    final List<String> calls = new ArrayList<>();
    GameTemplate t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // the game's start-up lets the common layer follow its activities
      UserAppHelper.getInstance().init(getApplication());
      t = new GameTemplate();
      // Routes the template's content view to the host's own setContentView, which is how the view
      // ends up in the content frame.
      t.setNotifyState(new NotifyStateListener() {
        public void onContentViewSet(int layoutResID) { setContentView(layoutResID); }
        public void onContentViewSet(View view) { setContentView(view); }
        public void onStatePush() { }
      });
      // The template receives the host's super.onCreate as a lambda and runs it. "create" is
      // logged only when it does.
      t.onCreate(savedInstanceState, () -> { super.onCreate(savedInstanceState); calls.add("create"); return null; });
    }

    @Override
    protected void onStart() { t.onStart(() -> { super.onStart(); calls.add("start"); return null; }); }

    @Override
    protected void onRestart() { t.onRestart(() -> { super.onRestart(); calls.add("restart"); return null; }); }

    @Override
    protected void onResume() { t.onResume(() -> { super.onResume(); calls.add("resume"); return null; }); }

    @Override
    protected void onPause() { t.onPause(() -> { super.onPause(); calls.add("pause"); return null; }); }

    @Override
    protected void onStop() { t.onStop(() -> { super.onStop(); calls.add("stop"); return null; }); }

    @Override
    protected void onDestroy() { t.onDestroy(() -> { super.onDestroy(); calls.add("destroy"); return null; }); }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      // Logs the key and then calls super.dispatchKeyEvent. For the back key that reaches
      // onKeyDown, which adds "keyDown 4".
      return t.dispatchKeyEvent(event, () -> { calls.add("key " + event.getKeyCode()); return super.dispatchKeyEvent(event); });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Returns true without calling super, so the back key is consumed and dispatchKeyEvent
      // returns true.
      return t.onKeyDown(keyCode, event, () -> { calls.add("keyDown " + keyCode); return true; });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      return t.dispatchTouchEvent(event, () -> { calls.add("touch " + event.getAction()); return super.dispatchTouchEvent(event); });
    }
  }

  @Test
  public void hostDrivesTemplateThroughItsOwnCalls() {
    ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).setup();
    HostActivity act = c.get();
    assertSame(act.t.view, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
    assertSame(act, act.t.getAct());
    assertNotNull(act.t.getBaseHelper());
    // Restarting logs "restart", then "start" and "resume" a second time. startRuns still ends at
    // 1.
    c.pause().stop().restart().resume();
    assertEquals(1, act.t.startRuns);

    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    assertTrue(act.dispatchKeyEvent(back));
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
    // Logged as "touch 0", since ACTION_DOWN is 0.
    act.dispatchTouchEvent(down);
    // a touch does not take the key events' listener
    assertTrue(act.t.dispatchKeyEvent(back));
    c.pause().stop().destroy();

    // 4 is KEYCODE_BACK. Each key event logs "key" first and "keyDown" second.
    assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
        "key 4", "keyDown 4", "touch 0", "key 4", "keyDown 4", "pause", "stop", "destroy"), act.calls);
  }
}
