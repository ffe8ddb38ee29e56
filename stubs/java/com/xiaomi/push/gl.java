// Stand-in for the Xiaomi push SDK (not served; the code names this class by its shrunk name):
// the keys of the SDK's settings.
package com.xiaomi.push;

public enum gl {
    AggregatePushSwitch(36);

    private final int key;

    gl(int key) {
        this.key = key;
    }

    public int a() {
        return key;
    }
}
