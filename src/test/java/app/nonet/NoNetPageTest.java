/*
 * Opens NoNetPage on a bare activity and checks its two texts, its title size scaled to the
 * screen, and its two buttons. The listener records each openMode it receives. It returns false
 * for settings (mode 1), after which the page stays open, and true for refresh (mode 2), after
 * which the page closes once a delayed main-looper task runs. viewDismiss is counted to show that
 * it fires exactly once.
 */
package app.nonet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.valdarix.adjh.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.ActionDialog;

@RunWith(RobolectricTestRunner.class)
public class NoNetPageTest {

    @Test
    public void opensWithItsTextsAndItsButtonsCallTheListener() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> modes = new ArrayList<>();
        final int[] dismissed = {0};
        NoNetPage page = new NoNetPage(act, new ActionDialog.ItemListener() {
            @Override
            public boolean itemClick(int viewId, int openMode) {
                modes.add(openMode);
                // settings keeps the page, refresh closes it
                return openMode == 2;
            }

            @Override
            public void viewDismiss() {
                dismissed[0]++;
            }
        });
        page.show();
        assertTrue(page.dialog.isShowing());

        TextView title = page.dialog.findViewById(R.id.text1);
        TextView subtitle = page.dialog.findViewById(R.id.text2);
        assertEquals(act.getString(R.string.DBT_NoNet_title), title.getText().toString());
        assertEquals(act.getString(R.string.DBT_NoNet_subtitle), subtitle.getText().toString());
        // scaled from the 393 dp design width to this screen
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        // The layout is designed at 393 dp wide. On a 393 dp screen the scale is 1 and the 16 sp
        // title measures 16 × scaledDensity pixels, while a 360 dp screen gives a scale of about
        // 0.916.
        float scale = (dm.widthPixels / dm.density) / 393f;
        assertEquals(16 * dm.scaledDensity * scale, title.getTextSize(), 0.5f);

        page.dialog.findViewById(R.id.go_setting).performClick();
        assertEquals(Arrays.asList(1), modes);
        assertTrue(page.dialog.isShowing());

        page.dialog.findViewById(R.id.go_refresh).performClick();
        assertEquals(Arrays.asList(1, 2), modes);
        // the page closes 400 ms later
        assertTrue(page.dialog.isShowing());
        // The refresh click alone leaves the dialog up. Only running the main looper through 400
        // ms executes the delayed close, which also triggers viewDismiss.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(page.dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
