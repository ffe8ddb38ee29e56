// Stand-in for the vivo push SDK (not served): the answer of a query such as the reg id.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer errorCode);
}
