/*
 * Launch screen that, in onCreate, records itself in sInstance, gives MyHelper its context, runs
 * the permission and network check, then restores the saved update state and acts on any pending
 * config. Returns from the settings screen or the permission prompt rerun the network check, and
 * onPause writes the update state back.
 */
package com.pelvaza.songpoem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity: runs the permission and network check and the update and notice check.
 */
public class AppActivity extends Activity {
    public static AppActivity sInstance = null;
    private PermissionCheck permissionCheck;
    private VersionCheck versionCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        MyHelper.initContext(this);
        permissionCheck = new PermissionCheck(this);
        permissionCheck.checkPNet();
        versionCheck = new VersionCheck(this);
        // Runs before AnaRefreshFile, so the pending-config flag and muted version saved by an
        // earlier launch are in place when it reads them.
        versionCheck.doSysLoad();
        versionCheck.AnaRefreshFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the wireless settings that the network dialog opened
        if (requestCode == 0) permissionCheck.checkPNet();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024 && permissionCheck.hasAllPermissionsGranted(grantResults)) permissionCheck.checkPNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        versionCheck.doSysSave();
    }
}
