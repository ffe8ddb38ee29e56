/*
 * Names the three sources a response can come from: memory, disk and network.
 */
package com.milera.base.requestpool.http.api;

public enum From {

    MEMORY, DISK, NETWORK
}
