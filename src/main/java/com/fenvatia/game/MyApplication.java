/*
 * Application class that builds one ProtocolUtil and one DialogTipsUtil in onCreate and hands them
 * out through getters, so activities reaching them via getApplication() share the same instances;
 * the getters return null if called before onCreate.
 */
package com.fenvatia.game;

import android.app.Application;
import android.content.Context;

import com.fenvatia.util.DialogTipsUtil;
import com.fenvatia.util.ProtocolUtil;

public class MyApplication extends Application {

    private ProtocolUtil proUtil;
    private DialogTipsUtil dialogTipsUtil;


    public static boolean isInit = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proUtil = new ProtocolUtil();
        dialogTipsUtil = new DialogTipsUtil();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public ProtocolUtil getProUtil() {
        return proUtil;
    }
    public DialogTipsUtil GetDialogTipsUtil() {
        return dialogTipsUtil;
    }
}
