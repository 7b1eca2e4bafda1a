/*
 * Holds configuration taken from a downloaded text file as static fields shared by every caller.
 * Each ana method parses one comma-separated line and overwrites only the fields that line covers,
 * so values from earlier calls persist when a line is short.
 */
package com.pelvaza.songpoem;

public class Sysconfig {
    public static Boolean[] bCheckModeList = null;

    public static int nMinVersion=0;
    public static int nCurVersion = 0;
    public static String sShowVersion ="";
    public static String sAppUrl = "";

    public static int nNotifyNo = 0;
    public static int nNotifyType=0;
    public static String sShowNotify = "";
    public static String sNotifyAppUrl = "";


    public static Boolean isCheckMode(){
        return bCheckModeList[0];
    }
    /**
     * Integer.parseInt throws on non-numeric text. When that happens, fields parsed before the bad
     * one keep their new values. Everything from the fourth field on is joined without commas, so
     * "1,5,v5,u1,u2" gives min 1, current 5, label "v5" and URL "u1u2".
     */
    public static void anaVersion(String anaStr) throws Exception{
        int i=0;
        String[] tr = anaStr.split(",");
        if(tr.length>0)
            nMinVersion = Integer.parseInt(tr[0]);
        if(tr.length>1)
            nCurVersion = Integer.parseInt(tr[1]);
        if(tr.length>2)
            sShowVersion = tr[2];
        if(tr.length>3){
            int n = tr.length;
            sAppUrl = "";
            for(i=3;i<n;i++) sAppUrl+=tr[i];
        }
    }
    public static void anaCheckModel(String anaStr)  throws Exception{
        int i,n;
        String[] tr = anaStr.split(",");
        n = tr.length;
        // The array is allocated once with eight slots. Items past the given ones are reset to
        // false, so "true,false" yields true, false and six false. Boolean.valueOf gives true only
        // for "true" in any case. More than eight items overflow the array.
        if(bCheckModeList==null) bCheckModeList = new Boolean[8];

        for(i=0;i<n;i++) bCheckModeList[i] = Boolean.valueOf(tr[i]);
        for(i=n;i<8;i++) bCheckModeList[i] = false;

    }
    /**
     * Uses the same pattern as anaVersion: number, type, then every remaining field joined without
     * commas into the message text.
     */
    public static void anaNotify(String anaStr) throws Exception{
        int i=0;
        String[] tr = anaStr.split(",");
        if(tr.length>0)
            nNotifyNo = Integer.parseInt(tr[0]);
        if(tr.length>1)
            nNotifyType = Integer.parseInt(tr[1]);
        if(tr.length>2){
            int n = tr.length;
            sShowNotify = "";
            for(i=2;i<n;i++) sShowNotify+=tr[i];
        }
    }
    public static void anaNotifyURL(String anaStr){
        sNotifyAppUrl = anaStr;
    }
}
