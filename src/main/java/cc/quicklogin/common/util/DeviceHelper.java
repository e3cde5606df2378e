package cc.quicklogin.common.util;

import android.content.Context;

/**
 * Device values that the requests send: the OAID, the auth that the config hands out, and the key
 * the device report is encrypted with. Kept in the "quick_login_device" preference file.
 */
public class DeviceHelper extends PreferenceStore {

    private static DeviceHelper instance = null;

    private DeviceHelper(Context context) {
        super(context, "quick_login_device");
    }

    public static DeviceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceHelper.class) {
                if (instance == null) {
                    instance = new DeviceHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getOaid() {
        return getString("oaid");
    }

    public void setOaid(String oaid) {
        putString("oaid", oaid);
    }

    public String getAuth() {
        return getString("auth");
    }

    public void setAuth(String auth) {
        putString("auth", auth);
    }

    public String getSecurityKey() {
        return getString("security_key");
    }

    public void setSecurityKey(String securityKey) {
        putString("security_key", securityKey);
    }
}
