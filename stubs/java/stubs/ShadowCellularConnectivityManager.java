/*
 * Stand-in for the phone's radio under Robolectric: a requestNetwork call is answered, on a thread
 * of its own as the system's connectivity thread would, with onAvailable on a new Network whose
 * capabilities say TRANSPORT_CELLULAR.
 */
package stubs;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(ConnectivityManager.class)
public class ShadowCellularConnectivityManager extends ShadowConnectivityManager {

    /** How many cellular networks the system was asked for. */
    public static final AtomicInteger requests = new AtomicInteger();

    @Implementation
    protected void requestNetwork(NetworkRequest request, final ConnectivityManager.NetworkCallback callback, int timeoutMs) {
        super.requestNetwork(request, callback, timeoutMs);
        final Network network = ShadowNetwork.newInstance(100 + requests.incrementAndGet());
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        setNetworkCapabilities(network, capabilities);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onAvailable(network);
            }
        }, "ConnectivityThread").start();
    }
}
