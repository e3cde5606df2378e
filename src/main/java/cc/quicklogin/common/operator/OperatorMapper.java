package cc.quicklogin.common.operator;

public class OperatorMapper {

    /**
     * The token callback's operator numbers 0, 1 and 2 as "CM", "CU" and "CT"; null for others.
     */
    public static String map(int operator) {
        switch (operator) {
            case 0:
                return "CM";
            case 1:
                return "CU";
            case 2:
                return "CT";
            default:
                return null;
        }
    }
}
