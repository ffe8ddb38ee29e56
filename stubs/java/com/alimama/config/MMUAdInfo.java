// Stand-in for the Alimama (MMU) ad SDK's ad record: the SDK is not served; no ad ever arrives here.
package com.alimama.config;

public class MMUAdInfo {
}
