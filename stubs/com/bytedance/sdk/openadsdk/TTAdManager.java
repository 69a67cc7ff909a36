// Stand-in for the ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** The stand-in SDK needs no permissions, so this does nothing. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
