// Stand-in for the old WeChat SDK (not served by any registry): makes the IWXAPI stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * The context and checkSignature arguments are ignored, so no signature check is made, unlike
     * the WeChat SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(appId);
    }
}
