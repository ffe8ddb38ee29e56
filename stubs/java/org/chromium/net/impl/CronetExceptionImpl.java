// Stand-in for Cronet's implementation class org.chromium.net.impl.CronetExceptionImpl (in the
// native Cronet build, not in the served cronet-api): the concrete CronetException.
package org.chromium.net.impl;

import org.chromium.net.CronetException;

public class CronetExceptionImpl extends CronetException {
    public CronetExceptionImpl(String message, Throwable cause) {
        super(message, cause);
    }
}
