/*
 * Declares a host that accepts a target receiver for each of three result kinds: pay,
 * authorization and share.
 */
package com.milera.community.lang;

import com.milera.inkstone.ext.share.process.ProcessShareHelper;

public interface ProcessWrapperHost {

    void setProcessPayResultReceiverWrapperTarget(ProcessShareHelper.PayResultReceiver wrapper);

    void setProcessAuthResultReceiverWrapperTarget(ProcessShareHelper.AuthResultReceiver wrapper);

    void setProcessShareResultReceiverWrapperTarget(ProcessShareHelper.ShareResultReceiver wrapper);

}
