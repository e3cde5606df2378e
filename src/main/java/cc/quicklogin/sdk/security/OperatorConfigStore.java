/*
 * Holds the operator and cm, cu and ct configuration strings plus a config version in a
 * preferences file named "quick_login_sdk", through a single process-wide instance. Each setter
 * writes both a field and a preference entry. Each getter reads the preference first and falls
 * back to the in-memory field only when the stored value is empty.
 */
package cc.quicklogin.sdk.security;

import android.content.Context;
import android.text.TextUtils;

import cc.quicklogin.common.util.PreferenceStore;

public class OperatorConfigStore extends PreferenceStore {

    private static OperatorConfigStore instance = null;

    private String operator;

    private String cm;

    private String cu;

    private String ct;

    private OperatorConfigStore(Context context) {
        super(context, "quick_login_sdk");
    }

    /**
     * The context from the first call creates the instance; contexts passed on later calls are
     * ignored.
     */
    public static OperatorConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (OperatorConfigStore.class) {
                if (instance == null) {
                    instance = new OperatorConfigStore(context);
                }
            }
        }
        return instance;
    }

    public int getConfigVersion() {
        // Returns 1 when no version has been stored yet.
        return getInt("config_version", 1);
    }

    public void setConfigVersion(int configVersion) {
        putInt("config_version", configVersion);
    }

    public String getOperator() {
        String stored = getString("operator_info");
        // For example, if the stored "operator_info" is empty but setOperator("x") ran in this
        // process, this returns "x".
        return TextUtils.isEmpty(stored) ? this.operator : stored;
    }

    public void setOperator(String operator) {
        this.operator = operator;
        putString("operator_info", operator);
    }

    public String getCm() {
        String stored = getString("cm_info");
        return TextUtils.isEmpty(stored) ? this.cm : stored;
    }

    public void setCm(String cm) {
        this.cm = cm;
        putString("cm_info", cm);
    }

    public String getCu() {
        String stored = getString("cu_info");
        return TextUtils.isEmpty(stored) ? this.cu : stored;
    }

    public void setCu(String cu) {
        this.cu = cu;
        putString("cu_info", cu);
    }

    public String getCt() {
        String stored = getString("ct_info");
        return TextUtils.isEmpty(stored) ? this.ct : stored;
    }

    public void setCt(String ct) {
        this.ct = ct;
        putString("ct_info", ct);
    }
}
