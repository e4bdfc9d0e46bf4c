/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the chat settings the maker
 * added to it: whether the user may chat, and the mute state of each class (raw map: keys are
 * the class and day, values Boolean).
 */
package com.gensee.view;

import java.util.HashMap;
import java.util.Map;

public class ConstantsUtils {
    public static boolean isAllow;
    @SuppressWarnings("rawtypes")
    public static Map isAllowMap = new HashMap<String, Object>();
}
