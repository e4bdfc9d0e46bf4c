/*
 * Concatenates each argument's toString() in order; a null array returns "".
 */
package com.evdanix.duiba.kjb_lib.util;

public class StringUtil {

    public static String appendStrings(Object... strings){
        String result = "";
        if (strings == null){
            return result;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Object string:strings){
            stringBuilder.append(string.toString());
        }
        result = stringBuilder.toString();
        return result;
    }

}
