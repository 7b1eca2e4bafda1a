/*
 * Checks two permissions and network connectivity for AppActivity and prompts the user when either
 * is missing. checkPNet collects the denied permissions. On Android M and later it has the
 * activity request them with code 1024; on older versions a dialog opens the app's settings page
 * and finishes the activity. With no connected network, a dialog links to the wireless settings.
 * bPermited ends true only when both checks pass, and hasAllPermissionsGranted lets the caller
 * judge the permission request result.
 */
package com.pelvaza.songpoem;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaza.songpoem.alertdlg.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheck {
    Context context;
    /**
     * Starts true and is overwritten at the end of each checkPNet call.
     */
    public Boolean bPermited = true;
    /**
     * Keeps repeated checks from stacking network dialogs; it is cleared when the user confirms.
     */
    private Boolean bShowCheckNTip = false;

    PermissionCheck(Context con){
        context = con;
    }
    public void checkPNet(){
        Boolean bPermission = true;
        Boolean bNet = false;
        String strPackname = context.getPackageName();
        List<String> lackedPermission = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        if (!(pm.checkPermission("android.permission.READ_PHONE_STATE", strPackname) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add("android.permission.READ_PHONE_STATE");
        }
        if (!(pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", strPackname) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // On M and later the user answers the request asynchronously, so this call still reports
        // false even if the user then grants both.
        if (lackedPermission.size() != 0) {
            bPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] RequestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(RequestPermissions);
                RequestPermissions(RequestPermissions, 1024);
            } else {
                TextView msg = new TextView(context);
                msg.setText("当前有需要的权限没有打开，请设置应用权限！");
                new AlertDialog.Builder(context).setIcon(R.drawable.set).setTitle("权限设置提示").setView(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                Toast.makeText(context, "请开放应用所需权限", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + context.getPackageName());
                                intent.setData(uri);
                                context.startActivity(intent);
                                // The activity finishes after the settings page opens, so the app
                                // has to be started again after the permissions change.
                                AppActivity.sInstance.finish();
                            }
                        }).create().show();
            }
        }
        if (isNetworkAvalible(context)){
            bNet = true;
        } else{
            if(!bShowCheckNTip) {
                bPermited = false;
                SweetAlertDialog dlg = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
                dlg.setTitleText("网络设置提示");
                dlg.setContentText("免费版需要网络，当前无网络，请设置网络！");
                dlg.setConfirmText("去设置");
                dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        bShowCheckNTip = false;
                        // Request code 0 lets the activity tell when it returns from the wireless
                        // settings.
                        AppActivity.sInstance.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                        sDialog.dismiss();
                    }
                });
                dlg.hideCancelBtn();
                dlg.show();
                // Set after show, so calls made before the user confirms skip the dialog but still
                // leave bPermited false.
                bShowCheckNTip = true;
            }
        }
        // For example, a connected network with a missing permission gives false.
        if (bNet&&bPermission) bPermited = true; else bPermited = false;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void RequestPermissions(String[] requestPermissions, int requestCode){
        AppActivity.sInstance.requestPermissions(requestPermissions,requestCode);
    }
    /**
     * An empty result array counts as granted and returns true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns true when any network reports CONNECTED. A null manager or a null list gives false.
     */
    public static boolean isNetworkAvalible(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager!=null){
            NetworkInfo[] net_info = manager.getAllNetworkInfo();
            if (net_info!=null){
                for (int i=0;i<net_info.length;i++){
                    if (net_info[i].getState()== NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
