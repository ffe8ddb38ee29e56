// Stand-in for Huawei HMS (not served): the HMS Core client type; the push channel only holds a
// field of it.
package com.huawei.hms.api;

public class HuaweiApiClient {
}
