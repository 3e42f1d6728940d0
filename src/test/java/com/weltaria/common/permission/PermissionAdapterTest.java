/*
 * Robolectric tests of PermissionAdapter and PermissionHelper against an Activity built fresh for
 * each test. The first test changes the permission list the package reports as requested. It
 * checks that PermissionAdapter.getIsPermissionUpdated reports a change only when an added
 * permission is of a kind it counts and is not yet granted. It also checks that such a change
 * clears the agreement flag kept in the "DBTPrivacy" preferences, as read through
 * PrivacyV2Manager. The second test drives PermissionHelper through an anonymous
 * PermissionInterface, checks the request the activity receives, then feeds results in by hand to
 * see which callback fires.
 */
package com.weltaria.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyV2Manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionAdapterTest {

    private Activity act;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so permission requests go
        // through a live activity that the shadow records.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call replaces the whole requested-permission array of this package's PackageInfo in the
     * shadow package manager, so later calls must repeat the earlier entries to keep them
     * declared.
     */
    private void declare(String... permissions) {
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).requestedPermissions = permissions;
    }

    @Test
    public void aNewlyDeclaredSensitivePermissionIsNoticedOnceAndClearsTheAgreement() {
        PrivacyV2Manager privacy = DBTClient.getManager(PrivacyV2Manager.class);
        declare(Manifest.permission.INTERNET);
        // the first run only records the declared set
        assertFalse(PermissionAdapter.getIsPermissionUpdated(act));

        // The agreement flag is written straight into the preferences, so the steps below can show
        // whether an update clears it; apply() updates the in-memory copy at once.
        act.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).apply();
        // VIBRATE has normal protection level in Android, and adding it counts as no update and
        // keeps the agreement.
        declare(Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        assertFalse(PermissionAdapter.getIsPermissionUpdated(act));
        assertTrue(privacy.isAgreePrivacy());

        // CAMERA is a dangerous-level permission not granted here: one update is reported and the
        // agreement is cleared, and the repeat call is false because the new set is now the
        // recorded one.
        declare(Manifest.permission.INTERNET, Manifest.permission.VIBRATE, Manifest.permission.CAMERA);
        assertTrue(PermissionAdapter.getIsPermissionUpdated(act));
        assertFalse(privacy.isAgreePrivacy());
        assertFalse(PermissionAdapter.getIsPermissionUpdated(act));

        // a new sensitive permission the app already holds is no update
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        declare(Manifest.permission.INTERNET, Manifest.permission.VIBRATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(PermissionAdapter.getIsPermissionUpdated(act));
    }

    @Test
    public void thePermissionRequestSucceedsOnlyWhenEveryPermissionIsGranted() {
        // Results are matched to these permissions by index, so the grant arrays below follow this
        // order.
        final String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        final List<String> results = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(act, new PermissionInterface() {
            @Override
            public String[] getPermissions() {
                return wanted;
            }

            @Override
            public int getPermissionsRequestCode() {
                return 1000;
            }

            @Override
            public void requestPermissionsFail() {
                results.add("fail");
            }

            @Override
            public void requestPermissionsSuccess() {
                results.add("success");
            }
        });

        // Neither permission is granted yet, so the helper asks the activity; the shadow records
        // the request instead of showing a dialog.
        helper.requestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(wanted, request.requestedPermissions);
        // Request code 7 is not the 1000 the interface gives, so this result is ignored and no
        // callback fires.
        helper.requestPermissionsResult(7, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(results.isEmpty());
        // One denied entry is enough to report failure.
        helper.requestPermissionsResult(1000, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("fail"), results);
        helper.requestPermissionsResult(1000, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("fail", "success"), results);

        // nothing left to ask: success at once
        shadowOf(act.getApplication()).grantPermissions(wanted);
        // With both permissions held, success is reported at once and no new request is recorded.
        helper.requestPermissions();
        assertEquals(Arrays.asList("fail", "success", "success"), results);
    }
}
