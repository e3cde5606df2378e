/*
 * Orders requests by descending getPriority(): priorities 5 and 1 give 1 - 5 = -4, so the
 * priority-5 request comes first.
 */
package cc.quicklogin.common.request;

import java.util.Comparator;

public class RequestComparator implements Comparator {

    public int comparePriority(ApiRequest c1, ApiRequest c2) {
        return c2.getPriority() - c1.getPriority();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((ApiRequest) o1, (ApiRequest) o2);
    }
}
