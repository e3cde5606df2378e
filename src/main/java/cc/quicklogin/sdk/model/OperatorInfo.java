/*
 * Carries the result of one pre-auth round across all three operators: a request slot, a status
 * and a message for each operator, plus an auth string. PreAuthBuilder fills exactly one request
 * slot. Statuses and messages are written only through setters and read back only through
 * toString.
 */
package cc.quicklogin.sdk.model;

/**
 * 运营商预取号信息
 */
public class OperatorInfo {

    private String auth;

    private HttpInfo cm;

    /**
     * Starts at -1, which differs from both status values (0 and 1) that the fetchers report.
     */
    private int cmStatus = -1;

    private String cmMsg;

    private HttpInfo cu;

    /**
     * Same -1 starting value as cmStatus, kept until setCuStatus is called.
     */
    private int cuStatus = -1;

    private String cuMsg;

    private HttpInfo ct;

    /**
     * Same -1 starting value, kept until setCtStatus is called.
     */
    private int ctStatus = -1;

    private String ctMsg;

    public HttpInfo getCm() {
        return cm;
    }

    public void setCm(HttpInfo cm) {
        this.cm = cm;
    }

    public HttpInfo getCu() {
        return cu;
    }

    public void setCu(HttpInfo cu) {
        this.cu = cu;
    }

    public HttpInfo getCt() {
        return ct;
    }

    public void setCt(HttpInfo ct) {
        this.ct = ct;
    }

    public void setCmStatus(int cmStatus) {
        this.cmStatus = cmStatus;
    }

    public void setCmMsg(String cmMsg) {
        this.cmMsg = cmMsg;
    }

    public void setCuStatus(int cuStatus) {
        this.cuStatus = cuStatus;
    }

    public void setCuMsg(String cuMsg) {
        this.cuMsg = cuMsg;
    }

    public void setCtStatus(int ctStatus) {
        this.ctStatus = ctStatus;
    }

    public void setCtMsg(String ctMsg) {
        this.ctMsg = ctMsg;
    }

    /**
     * Each HttpInfo is printed with its own toString, which omits the encryption key.
     */
    @Override
    public String toString() {
        return "OperatorInfo{" +
                "auth='" + auth + '\'' +
                ", cm=" + cm +
                ", cmStatus=" + cmStatus +
                ", cmMsg='" + cmMsg + '\'' +
                ", cu=" + cu +
                ", cuStatus=" + cuStatus +
                ", cuMsg='" + cuMsg + '\'' +
                ", ct=" + ct +
                ", ctStatus=" + ctStatus +
                ", ctMsg='" + ctMsg + '\'' +
                '}';
    }
}
