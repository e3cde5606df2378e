/*
 * Routes exceptions that escape a thread to the SDK's token callback as failure results, or only
 * logs the message when no callback is registered. The handler is a lazily created singleton, so
 * setCallback has to run before a crash for the callback path to be taken.
 */
package cc.quicklogin.sdk.error;

import cc.quicklogin.common.util.Logger;
import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.sdk.token.TokenCallback;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private TokenCallback callback;
    private static CrashHandler instance = null;

    private CrashHandler(){}

    public static CrashHandler getInstance() {
        // double check
        if(instance == null){
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A WebException is passed through unchanged; any other throwable is wrapped in the
        // generic FAIL code carrying its own message.
        if (callback != null) {
            if (e instanceof WebException) {
                callback.onFailure((WebException) e);
            } else {
                callback.onFailure(ErrorCodes.FAIL.setMsg(e.getMessage()));
            }
        } else {
            Logger.error(e.getMessage());
        }

    }
}
