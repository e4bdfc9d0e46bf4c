/*
 * Stand-in for JPush (cn.jpush): the result of setting the device's tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
