package com.fenvatia.util;

/**
 * Holds the screen that waits for the consent dialog's answer; the dialog reads it back.
 */
public class DialogTipsUtil {
    private DialogTipsBack callBack;

    public void setCallBack(DialogTipsBack callBack) {
        this.callBack = callBack;
    }

    public DialogTipsBack getCallBack() {
        return callBack;
    }
}
