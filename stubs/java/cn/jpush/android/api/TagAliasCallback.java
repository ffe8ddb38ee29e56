// Stand-in for the JPush SDK's alias callback: the push vendor SDK is not served.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int statusCode, String alias, Set<String> tags);
}
