/*
 * Lazily created singleton that decides whether a host is trusted. It matches the host against a
 * fixed list of domain suffixes and then consults a shared rule map.
 */
package app.webview.bridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.webview.command.CompleteCallback;

public final class TrustedDomainManager {
    public static volatile TrustedDomainManager instance;
    public final ConcurrentHashMap<String, NoOpHolder> ruleMap = new ConcurrentHashMap();
    public final List<CompleteCallback> listeners = new ArrayList<>();

    public boolean isTrustedHost(String host) {
        // Each suffix starts with a dot, so sub.firstsite.example matches but firstsite.example
        // itself does not. A null or empty host goes on to the rule map.
        if (!TextUtils.isEmpty(host)
                && (host.endsWith(".firstsite.example")
                || host.endsWith(".secondsite.example")
                || host.endsWith(".thirdsite.example"))) {
            return true;
        }
        // The unlocked isEmpty check avoids taking the lock in the empty case. It is repeated
        // inside the lock because another thread may empty the map in between.
        if (!ruleMap.isEmpty()) {
            synchronized (ruleMap) {
                if (ruleMap.isEmpty()) {
                    return false;
                }
                for (Map.Entry<String, NoOpHolder> stringRuleEntityEntry : ruleMap.entrySet()) {
                    NoOpHolder ruleEntity = stringRuleEntityEntry.getValue();
                    if (ruleEntity != null) {
                        // 非空规则项会抛出空指针异常
                        throw null;
                    }
                }
            }
        }
        // With an empty rule map, a host that matched no suffix is reported untrusted.
        return false;
    }

    public static TrustedDomainManager getInstance() {
        if (instance == null) {
            synchronized (TrustedDomainManager.class) {
                if (instance == null) {
                    instance = new TrustedDomainManager();
                }
            }
        }
        return instance;
    }
}
