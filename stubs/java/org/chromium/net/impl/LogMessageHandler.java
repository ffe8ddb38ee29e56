// Stand-in for the log sink type of the app vendor's Cronet build (org.chromium.net.impl.
// LogMessageHandler, not in the served cronet-api): the object native Cronet hands its log lines to.
package org.chromium.net.impl;

public interface LogMessageHandler {
}
