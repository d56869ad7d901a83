package com.fenvatia.util;

/**
 * The user agreement's helper, created by MyApplication.
 */
public class ProtocolUtil {
}
