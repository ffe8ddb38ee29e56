// Stand-in for the one-click carrier login SDK (GY, com.g.gysdk), which no registry serves: the
// callback its calls answer through.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
