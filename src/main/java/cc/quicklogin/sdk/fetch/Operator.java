/*
 * Lists the three operators, each with a numeric code and a short label. copyValues returns a
 * clone of the array from values().
 */
package cc.quicklogin.sdk.fetch;

public enum Operator {

    /**
     * 移动
     */
    CM(0, "cm"),

    /**
     * 电信
     */
    CT(1, "ct"),

    /**
     * 联通
     */
    CU(2, "cu");

    private Integer code;
    private String label;

    private Operator(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static Operator[] copyValues() {
        return values().clone();
    }
}
