// Stands in for the maker's push long-connection library (com.renvozo.hubble, not served): the
// listener PushControl hands to Hubble.buildConnection; it overrides nothing.
package com.renvozo.hubble.handler;

public interface BuildConnectionListener {
}
