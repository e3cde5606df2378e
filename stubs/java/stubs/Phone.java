/*
 * Stand-in for the phone's state, set with Robolectric's own shadows: a connected mobile network,
 * a ready SIM with mobile data on, granted permissions, a last-known location and the OAID.
 */
package stubs;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import cc.quicklogin.common.oaid.OaidHelper;

public class Phone {

    public static void setUp(Application app, String oaid) {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setNetworkConnected(app, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(telephony).setDataEnabled(true);
        // The SIM operator and location are fixed values; the subscriber that SdkServiceStub's
        // gateways answer for comes from its setSubscriber, not from this SIM state.
        Shadows.shadowOf(telephony).setSimOperator("46000");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9042);
        location.setLongitude(116.4074);
        location.setAccuracy(20f);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        OaidProvider.oaid = oaid;
        Robolectric.setupContentProvider(OaidProvider.class, OaidHelper.OAID_URI.getAuthority());
    }

    public static void setNetworkConnected(Application app, boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
