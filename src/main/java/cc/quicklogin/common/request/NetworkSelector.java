/*
 * Obtains a cellular Network with internet capability from ConnectivityManager and hands it to a
 * NetworkListener. It reuses the last network while that network is still reported as cellular and
 * has not been lost. requestNetwork replaces any earlier registered callback with a new one, and
 * that callback records the bound network and the availability flag the next requestNetwork call
 * checks. releaseNetwork unregisters the callback and forgets the network, so the next request
 * asks the system again.
 */
package cc.quicklogin.common.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import cc.quicklogin.common.exception.ErrorCodes;
import cc.quicklogin.common.exception.ExceptionHandlers;
import cc.quicklogin.common.util.Logger;

public class NetworkSelector {

    private static volatile NetworkSelector instance = null;

    private Context appContext;

    private ConnectivityManager connectivityManager;

    /**
     * True until a callback reports a network, and true again after onLost or onUnavailable; it
     * decides whether boundNetwork may be reused.
     */
    private boolean unavailable = true;

    // 保存对应的Network对象
    private Network boundNetwork;
    private ConnectivityManager.NetworkCallback networkCallback;

    private NetworkSelector(Context appContext) {
        this.appContext = appContext;
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkSelector getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkSelector.class) {
                if (instance == null) {
                    instance = new NetworkSelector(context);
                }
            }
        }
        return instance;
    }

    public void requestNetwork(final NetworkListener listener) {
        if (listener == null) {
            throw ErrorCodes.FAIL.setMsg("mobileCallback不可为空");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw ErrorCodes.FAIL.setMsg("当前系统版本不支持");
        }

        // Reuse answers the listener synchronously on the caller's thread. A fresh request answers
        // later, on a ConnectivityManager callback thread.
        if (boundNetwork != null && !unavailable) {
            // 校验之前保存的network是否可用
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(boundNetwork);
            if (capabilities!= null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                listener.onAvailable(boundNetwork);
                return;
            }
        }

        // Only one callback is kept registered. If unregistering throws, the field is cleared, and
        // the new callback below replaces it either way.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Throwable thr) {
                networkCallback = null;
            }
        }

        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // The callback stays registered, so onAvailable fires again when the network comes
            // back; only the first call runs the listener.
            private boolean answered;

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Logger.log("mNetworkCallback onAvailable 当前线程：" + Thread.currentThread().getId());
                // Installs the shared handler on the callback thread, so an exception the listener
                // throws is passed to that handler.
                Thread.currentThread().setUncaughtExceptionHandler(ExceptionHandlers.getHandler());
                boundNetwork = network;
                unavailable = false;
                //获取到蜂窝网
                if (!answered) {
                    answered = true;
                    listener.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Thread.currentThread().setUncaughtExceptionHandler(ExceptionHandlers.getHandler());
                unavailable = true;
                //没有找到蜂窝网
                listener.onUnavailable();
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                unavailable = true;
            }
        };
        // 8.0起可指定请求超时时间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the request times out after 1000 ms, after which the system calls
            // onUnavailable; older versions wait with no timeout.
            connectivityManager.requestNetwork(builder.build(), networkCallback, 1000);
        } else {
            connectivityManager.requestNetwork(builder.build(), networkCallback);
        }
    }

    /**
     * The fields are cleared in finally, so even a failing unregister leaves no bound network to
     * reuse.
     */
    public void releaseNetwork() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Throwable throwable) {
        } finally {
            boundNetwork = null;
            networkCallback = null;
        }
    }
}
