/*
 * Keeps a static Context set by initContext and declares native functions for poem queries, the
 * MP3 name, the play mode and other callbacks.
 */
package com.pelvaza.songpoem;

import android.content.Context;

public class MyHelper
{
    private static Context s_context = null;

    public static void initContext(Context context)
    {
        s_context = context;
    }

    public static native String getQuerySql();
    public static native String getMp3Name();
    public static native int getPlayMode();
    public static native void getNextPoem();
    public static native void doSwift(boolean f);
    public static native void adClicked();
}
