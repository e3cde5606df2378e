package cc.quicklogin.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * Reads the phone's SIM, data and screen state for the token checks and the device report.
 */
public class SettingsManager {

    private static SettingsManager instance = null;

    private final Context context;
    private final TelephonyManager telephonyManager;

    private SettingsManager(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean hasSimCard() {
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * null where the state can't be read: before API 26, or without the permission.
     */
    public Boolean isMobileDataEnabled() {
        if (telephonyManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        try {
            return telephonyManager.isDataEnabled();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 1 for a phone, 2 for a tablet (a large or bigger screen).
     */
    public int getDeviceType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Empty where the permission or the platform refuses it.
     */
    public String getImei() {
        try {
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The SIM operator's MCC and MNC, such as "46000".
     */
    public String getCarrier() {
        return telephonyManager == null ? "" : telephonyManager.getSimOperator();
    }
}
