/*
 * Robolectric tests of the launch checks: the permission request under code 1024, the network tip
 * that leads to the wireless settings under code 0 and reruns the check on return, the bPermited
 * flag that is true only when both checks pass, and the rule that a permission answer reruns the
 * check only when every result is a grant. Permissions and connectivity are shaped through
 * Robolectric's package manager and connectivity shadows before each check.
 */
package com.pelvaza.songpoem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.pelvaza.songpoem.alertdlg.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The two permissions the check asks for, in the order the expected request lists them.
     */
    private static final String[] CHECKED = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Leaves only the given permissions requested, so the others are not granted. */
    static void keepOnlyPermissions(String... permissions) {
        Context app = RuntimeEnvironment.getApplication();
        // Replaces the whole array, so each call undoes the previous one and a call with no
        // arguments leaves no permission granted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = permissions;
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the default network inactive in the connectivity shadow, the state the tests
        // expect the check to read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    @Test
    public void launchRequestsPermissionsAndSendsOfflineUserToWirelessSettings() {
        keepOnlyPermissions(Manifest.permission.INTERNET);
        goOffline();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertSame(activity, AppActivity.sInstance);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(CHECKED, request.requestedPermissions);

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络设置提示", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.confirm_button);
        assertEquals("去设置", confirm.getText().toString());
        // Confirm starts the wireless settings for a result with request code 0, the code
        // AppActivity.onActivityResult maps back to checkPNet, and the dialog is dismissed on the
        // way.
        confirm.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.intent.getAction());
        assertEquals(0, started.requestCode);
        assertFalse(dialog.isShowing());

        // back from the settings, permissions granted meanwhile but still offline: the tip shows again
        keepOnlyPermissions(CHECKED);
        // onActivityResult ignores the result code, so even RESULT_CANCELED reruns the check;
        // permissions now pass, the network still fails, and a new tip dialog is built rather than
        // the old one reshown.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permittedOnlyWhenPermissionsAndNetworkBothPass() {
        // With nothing changed, both checks pass, so no dialog is made.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PermissionCheck check = new PermissionCheck(activity);
        check.checkPNet();
        assertTrue(check.bPermited);
        assertNull(ShadowDialog.getLatestDialog());

        keepOnlyPermissions(Manifest.permission.READ_PHONE_STATE);
        check.checkPNet();
        assertFalse(check.bPermited);
        // Only the permission still missing is requested, not the whole list.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        keepOnlyPermissions(CHECKED);
        goOffline();
        check.checkPNet();
        assertFalse(check.bPermited);
        // a second check while the tip is open does not stack another dialog
        SweetAlertDialog tip = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        check.checkPNet();
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertFalse(check.bPermited);
    }

    @Test
    public void permissionAnswerRechecksOnlyWhenAllGranted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PermissionCheck check = new PermissionCheck(activity);
        assertFalse(check.hasAllPermissionsGranted(new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // An empty result array counts as all granted, since no entry is denied.
        assertTrue(check.hasAllPermissionsGranted(new int[0]));

        // With no permission granted, a rerun would request both, so a missing request shows that
        // a partial grant triggered none.
        keepOnlyPermissions();
        activity.onRequestPermissionsResult(1024, CHECKED, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1024, CHECKED, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(CHECKED, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
