/*
 * Stand-in for the channel's sign-in and billing SDK (cn.gundam.sdk.shell), which can't be had here;
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.even;

/** The game's receiver of SDK events: its methods marked with {@link Subscribe} are called. */
public abstract class SDKEventReceiver {
}
