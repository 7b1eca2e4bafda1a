/*
 * Restores update state at startup, fetches a remote configuration file in the background and
 * shows update or notification dialogs from it. doSysLoad reads the state doSysSave wrote, in the
 * same field order, and calls askNewVersion once the last fetch is older than 48 hours. download
 * copies the object to the cache file on a worker thread and posts the outcome to the main looper.
 * There fileGet saves state and AnaRefreshFile parses the four lines into Sysconfig, then runs
 * doNotifyUser. bNeedAnaFile marks a parse or prompt as still pending, and the dialog handlers
 * clear it once the user has answered.
 */
package com.pelvaza.songpoem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelvaza.songpoem.alertdlg.SweetAlertDialog;
import com.sina.cloudstorage.SDKGlobalConfiguration;
import com.sina.cloudstorage.auth.AWSCredentials;
import com.sina.cloudstorage.auth.BasicAWSCredentials;
import com.sina.cloudstorage.services.scs.SCSClient;
import com.sina.cloudstorage.services.scs.model.S3Object;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class VersionCheck {
    // version number of this build
    private static final int VERSION_CODE = 3;

    /**
     * Set by doSysLoad from the fetch age and the pending state; when true, doSysLoad starts
     * askNewVersion.
     */
    private Boolean bAskNewVersion = false;
    /**
     * Persisted; while true, AnaRefreshFile parses the cached file and prompts again.
     */
    public Boolean bNeedAnaFile=false;
    /**
     * Time of the last fetch in milliseconds, persisted. A zero value is replaced by the current
     * time in doSysSave.
     */
    public long nAskFileTime=0;
    Context context;
    /**
     * Created in askNewVersion on the main looper; both download and its error path post results
     * through it.
     */
    Handler handler = null;
    public String sCurAskFile="",sCurAskFileDst="";

    /**
     * Single dialog shared by the update prompt and the notification. Every handler that dismisses
     * it also nulls it, so showNotify builds a fresh one.
     */
    public SweetAlertDialog versionDlg=null;

    /**
     * noAskVersion is the version the user chose not to be reminded of. lastNotifyNo is the last
     * notification number shown. Both are persisted.
     */
    public int noAskVersion=0,lastNotifyNo=0;
    public Boolean bShowNotify=false;
    /**
     * Set when this build is below the server minimum. mustVersion is persisted so a forced update
     * stays pending across restarts.
     */
    public Boolean bMustRefresh=false;
    public int mustVersion=0;
    public Boolean isFront = false;

    VersionCheck(Context con){
        context = con;
    }
    /**
     * Reads at most four lines. A parse error on one line is printed and the remaining lines are
     * still parsed. A file with fewer lines still counts as read.
     */
    public void AnaRefreshFile(){
        Boolean bRet;
        int nRead;
        BufferedReader buffReader;

        if(bNeedAnaFile){
            bRet=false;
            String filePath = context.getCacheDir().getAbsolutePath()+"/sys_songconfig";
            File verfile = new File(filePath);
            if(verfile.exists()){
                try {
                    buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(verfile)));
                    String line;
                    nRead=0;
                    // lines: check modes, version info, notification, notification url
                    while (nRead < 4) {
                        line = buffReader.readLine();
                        if (line == null) break;

                        try {
                            if(nRead==0) Sysconfig.anaCheckModel(line);
                            else if(nRead==1) Sysconfig.anaVersion(line);
                            else if(nRead==2) Sysconfig.anaNotify(line);
                            else if(nRead==3) Sysconfig.anaNotifyURL(line);
                        }
                        catch(Exception exc){
                            exc.printStackTrace();
                        }
                        nRead++;
                    }
                    bRet=true;
                    buffReader.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                }
            }

            // A missing or unreadable file drops the pending state. A read file hands the decision
            // to doNotifyUser.
            if(bRet==true) doNotifyUser();
            else bNeedAnaFile = false;
        }
    }

    public void showNotify(){
        // Type 0 means no notification. A number equal to lastNotifyNo was already shown, so each
        // notification number appears once while lastNotifyNo is kept.
        if(Sysconfig.nNotifyType==0 || (lastNotifyNo==Sysconfig.nNotifyNo) ){
            if(versionDlg!=null){
                versionDlg.dismiss();
                versionDlg=null;
            }
            return;
        }

        lastNotifyNo = Sysconfig.nNotifyNo;
        // Reuses a dialog left open by the update prompt and only replaces its texts and buttons.
        if(versionDlg==null) versionDlg = new SweetAlertDialog(context,SweetAlertDialog.NORMAL_TYPE);
        versionDlg.setTitleText("通知");
        versionDlg.setContentText(Sysconfig.sShowNotify);
        // Type 2 adds a button that opens sNotifyAppUrl with ACTION_VIEW. Any other nonzero type
        // shows only a close button.
        if(Sysconfig.nNotifyType==2){
            versionDlg.setConfirmText("去看看");
            versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(Sysconfig.sNotifyAppUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);

                    versionDlg.dismiss();
                    versionDlg=null;
                }
            });
            versionDlg.setCancelText("退出");
            versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    versionDlg.dismiss();
                    versionDlg=null;
                }
            });
        }
        else{
            versionDlg.hideCancelBtn();
            versionDlg.setConfirmText("退出");
            versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    versionDlg.dismiss();
                    versionDlg=null;
                }
            });
        }
        versionDlg.show();
    }
    public void doNotifyUser(){
        // When the first check-mode flag is set, no dialog is shown and the pending state is
        // cleared.
        if(Sysconfig.bCheckModeList[0]){
            bNeedAnaFile = false;
            return;
        }

        // A prompt appears only when the server's current version is newer than this build and is
        // not the muted version. With VERSION_CODE 3, "2,4" gives an optional prompt and "4,5" a
        // forced one.
        if(VERSION_CODE<Sysconfig.nCurVersion && noAskVersion != Sysconfig.nCurVersion){
            versionDlg = new SweetAlertDialog(context,3);
            versionDlg.setTitleText("新版本更新提示");
            // Below the minimum there is no cancel button, so the only way out is the update
            // button.
            if(VERSION_CODE<Sysconfig.nMinVersion){
                versionDlg.setContentText("您的版本太低，无法运行，需要 立即更新！"+Sysconfig.sShowVersion);
                versionDlg.hideCancelBtn();
                bMustRefresh=true;
                mustVersion = Sysconfig.nMinVersion;
            }
            else if(noAskVersion != Sysconfig.nCurVersion){
                versionDlg.setContentText("有新的版本发布了，您需要更新吗？"+Sysconfig.sShowVersion);
                versionDlg.setCancelText("不更新");
                bMustRefresh=false;
                mustVersion = 0;
                // Declining switches the same dialog to a second question. "Don't remind" stores
                // the current version so the check above skips it next time, and "remind" clears
                // it. Both answers then go on to showNotify.
                versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        versionDlg.setContentText("下次提醒该版本吗！");
                        versionDlg.setCancelText("不提醒");
                        versionDlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                noAskVersion = Sysconfig.nCurVersion;
                                showNotify();
                                bNeedAnaFile = false;
                            }
                        });
                        versionDlg.setConfirmText("提醒");
                        versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                noAskVersion=0;
                                showNotify();
                                bNeedAnaFile = false;
                            }
                        });

                    }
                });
            }
            versionDlg.setConfirmText("更新");
            versionDlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(Sysconfig.sAppUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                    versionDlg.dismiss();
                    versionDlg=null;
                    // On a forced update the refresh stays pending, so the next launch asks again
                    // until the new version is installed, and the state is saved before the
                    // activity closes. doSysSave replaces a zero timestamp with the current time.
                    bNeedAnaFile = bMustRefresh;
                    if(bMustRefresh){
                        nAskFileTime=0;
                        doSysSave();
                        AppActivity.sInstance.finish();
                    }
                }
            });
            versionDlg.show();

        }
        else{
            showNotify();
            bNeedAnaFile=false;
        }
    }
    /**
     * Writes fields in a fixed order that doSysLoad reads back one for one, so any change here
     * must be mirrored there. Write failures are ignored.
     */
    public void doSysSave(){
        String destFile = context.getCacheDir().getAbsolutePath()+"/889651";
        File sysfile = new File(destFile);
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(new FileOutputStream(sysfile));
            if(nAskFileTime==0) nAskFileTime = System.currentTimeMillis();
            out.writeLong(nAskFileTime);
            out.writeBoolean(bNeedAnaFile);
            out.writeInt(noAskVersion);
            out.writeInt(lastNotifyNo);
            out.writeInt(mustVersion);
            // Needs bCheckModeList allocated; doSysLoad does this first through anaCheckModel.
            for(int i=0;i<8;i++) out.writeBoolean(Sysconfig.bCheckModeList[i]);
            // filler records, skipped again by doSysLoad
            for(int i=0;i<30;i++) {
                out.writeBoolean(false);
                out.writeUTF("的水力发电就是");
                out.writeBoolean(true);
            }
            out.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {

        }

    }
    public void doSysLoad(){
        String destFile;
        ObjectInputStream in;
        long nCur;

        try {
            // Sets default check modes first so the array exists even when no saved file exists or
            // reading it fails.
            Sysconfig.anaCheckModel("false,true,true,true,false,true,true,false");
        }
        catch (Exception exc){}

        AWSCredentials credentials = new BasicAWSCredentials("YOUR_ACCESS_KEY","YOUR_SECRET_KEY");
        // Creates the storage client that download uses; askNewVersion returns false while it is
        // null.
        Constants.con = new SCSClient(credentials);

        destFile = context.getCacheDir().getAbsolutePath()+"/889651";
        File sysfile = new File(destFile);
        nCur = System.currentTimeMillis();
        if(sysfile.exists()){

            try {
                in = new ObjectInputStream(new FileInputStream(sysfile));
                nAskFileTime = in.readLong();
                bNeedAnaFile = in.readBoolean();
                noAskVersion = in.readInt();
                lastNotifyNo = in.readInt();
                mustVersion = in.readInt();
                // A pending parse survives a restart only while the forced version is above this
                // build. For example, mustVersion 4 against VERSION_CODE 3 keeps it, and 0 clears
                // it.
                if(mustVersion<=VERSION_CODE) bNeedAnaFile=false;
                for(int i=0;i<8;i++) Sysconfig.bCheckModeList[i] = in.readBoolean();
                for(int i=0;i<30;i++) {
                    in.readBoolean();
                    in.readUTF();
                    in.readBoolean();
                }
                in.close();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }

            // ask the server again after 48 hours
            if(nCur-nAskFileTime>48*3600*1000) bAskNewVersion = true;
            else bAskNewVersion = false;

            // If the cached file has gone, the pending state is dropped. If it is present, no new
            // fetch is started.
            if(bNeedAnaFile==true) {
                destFile = context.getCacheDir().getAbsolutePath() + "/sys_songconfig";
                File tmp = new File(destFile);
                if (tmp.exists() == false) bNeedAnaFile = false;
                else bAskNewVersion = false;
            }
        }
        else{
            // On first run the fetch time is stamped now, so the first server request waits a full
            // 48 hours.
            nAskFileTime = nCur;
            doSysSave();
            bAskNewVersion = false;
            bNeedAnaFile = false;
        }
        if(bAskNewVersion==true) askNewVersion();
    }

    /**
     * A failed result is ignored and state is left unchanged. A successful one marks the file
     * pending, stamps and saves the time, then parses it at once.
     */
    private void fileGet(String requestResult,Boolean bRet){
        if(bRet==true){
            bNeedAnaFile = true;
            nAskFileTime = System.currentTimeMillis();
            doSysSave();
            AnaRefreshFile();
        }
    }
    /**
     * Runs fileGet on the main thread because it may show dialogs; from other threads it posts
     * through the handler.
     */
    private void fileCallBack(final String requestResult,final Boolean bRet){
        if(Looper.myLooper() != Looper.getMainLooper()){
            handler.post(new Runnable(){
                @Override
                public void run() {
                    fileGet(requestResult,bRet);
                }
            });
        }
        else{
            fileGet(requestResult,bRet);
        }
    }
    /**
     * The offset set here is reset to 0 in download's finally block, or in the catch below when
     * download throws before its copy. The handler must exist before the thread starts, because
     * the thread posts its result through it.
     */
    public Boolean  askNewVersion() {
        SDKGlobalConfiguration.setGlobalTimeOffset(-300);
        if (Constants.con == null) {
            return false;
        }
        handler = new Handler(context.getMainLooper());

        // The destination is the same cache path that AnaRefreshFile and doSysLoad read.
        sCurAskFile = "update/sys_songpoem";
        sCurAskFileDst = context.getCacheDir().getAbsolutePath() + "/sys_songconfig";

        // The download runs off the main thread because it does network I/O.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    download(sCurAskFile, sCurAskFileDst);
                } catch (Exception e) {
                    SDKGlobalConfiguration.setGlobalTimeOffset(0);
                    String errorMsg = e.getLocalizedMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileCallBack(errorMsg, false);
                        }
                    });
                }
            }
        });

        thread.start();
        // Returns true as soon as the thread starts. The outcome arrives later through
        // fileCallBack.
        return true;
    }
    public void download(String sFile,String sDestFile) throws Exception{
        String sRet = "文件召唤失败";
        Boolean bRet=false;
        // Fetches the object from the "educationdata" bucket. An exception here reaches the catch
        // in askNewVersion before any copy starts.
        S3Object s3Obj = Constants.con.getObject("educationdata",sFile);
        InputStream in = s3Obj.getObjectContent();
        byte[] buf = new byte[1024];
        int count = 0;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(sDestFile));
            // Copies in 1024-byte chunks and checks for interruption after each read.
            while ((count = in.read(buf)) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buf, 0, count);
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Always restores the time offset, even when the copy fails. Success needs the copy to
            // have read the whole object, which leaves count at -1.
            SDKGlobalConfiguration.setGlobalTimeOffset(0);
            try {
                if (out != null) out.close();
                in.close();
                if (count == -1) {
                    sRet = "文件召唤成功";
                    bRet = true;
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        final String resultStr = sRet;
        final Boolean result = bRet;
        // Posts to the main looper, where fileCallBack finds itself on the main thread and calls
        // fileGet directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                fileCallBack(resultStr,result);
            }
        });
    }


}
