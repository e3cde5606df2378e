package cc.quicklogin.common.oaid;

public interface OaidCallback {
    /**
     * The device's OAID, or an empty string where it has none.
     */
    void onOaid(String oaid);
}
