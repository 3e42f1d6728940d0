/*
 * Checks lookup of the app's own resources by name and type, and the channel check, which reads
 * the manifest meta-data each time it is called rather than once.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.misc.NoOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupTest {

    @Test
    public void looksUpResourcesAndFollowsTheManifestChannel() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceLookup.ResourceRef name = new ResourceLookup.ResourceRef("app_name", "string");
        assertTrue(ResourceLookup.hasResource(app, name));
        assertEquals("Valdarix Game", ResourceLookup.getString(app, name));
        ResourceLookup.ResourceRef missing = new ResourceLookup.ResourceRef("no_such_name", "string");
        assertFalse(ResourceLookup.hasResource(app, missing));
        // A missing resource is reported as false by hasResource and as 0 by getResourceId, not by
        // an exception.
        assertEquals(0, ResourceLookup.getResourceId(app, missing));

        // the manifest's UMENG_CHANNEL is "oppo"
        assertFalse(ChannelChecker.isHuaweiChannel());
        // Robolectric's package info can be changed in place, and the next isHuaweiChannel call
        // sees the new value, so the channel is not cached.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei_cn");
        assertTrue(ChannelChecker.isHuaweiChannel());

        NoOp.noOp();
    }
}
