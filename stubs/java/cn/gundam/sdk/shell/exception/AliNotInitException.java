/*
 * Stand-in for the channel's sign-in and billing SDK (cn.gundam.sdk.shell), which can't be had here;
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.exception;

/** Thrown when a call comes before initSdk. */
public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk is not initialized");
    }
}
