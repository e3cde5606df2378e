/*
 * Stand-in for the phone's cellular network under Robolectric: a connection opened on a Network
 * goes out through this machine's own network (Robolectric's Network cannot open one).
 */
package stubs;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

@Implements(Network.class)
public class ShadowCellularNetwork extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
