package com.fenvatia.util;

/**
 * The consent dialog's answer, given to the screen that opened it.
 */
public interface DialogTipsBack {
    void TipsAgree();

    void TipsDisagree();
}
