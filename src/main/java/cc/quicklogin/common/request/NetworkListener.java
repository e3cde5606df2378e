/*
 * Callbacks for the outcome of a cellular network request made through NetworkSelector.
 */
package cc.quicklogin.common.request;

import android.net.Network;

// 网络状态监听
public interface NetworkListener {
    void onAvailable(Network network);
    void onUnavailable();
}
