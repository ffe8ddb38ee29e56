// Stand-in for the Alimama (MMU) ad SDK's properties base: the SDK is not served.
package com.alimama.mobile.sdk.config;

public class MmuProperties {
    public enum ACCT { DATA, VIEW }
}
