/*
 * Treats a null list and a list with no elements as empty.
 */
package com.peltatec.base.util;

import java.util.List;

public class CommonUtil {

    public static boolean isEmpty(List list) {
        if(list == null || list.size() <= 0) {
            return true;
        }

        return false;
    }
}
