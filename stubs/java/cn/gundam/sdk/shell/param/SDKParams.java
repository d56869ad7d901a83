/*
 * Stand-in for the channel's sign-in and billing SDK (cn.gundam.sdk.shell), which can't be had here;
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** The named parameters of an SDK call. */
public class SDKParams extends HashMap<String, Object> {
}
