/*
 * Stand-in for the JPush 3.x SDK (cn.jpush.android), which is not served: the result of an alias
 * or tags setting.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param responseCode 0 on success, else a JPush error code (6002 push not started, 6003 bad
     *                     alias, 6004 alias too long, 6005 bad tag, 6006 tag too long, 6007 too
     *                     many tags)
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
