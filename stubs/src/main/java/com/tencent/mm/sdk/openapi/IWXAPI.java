// Stand-in for the old WeChat SDK (not served by any registry): WeChat is a service that is not
// rebuilt, so the app id and the last request are only kept here (a share is printed on the output),
// and both calls answer false.
package com.tencent.mm.sdk.openapi;

public class IWXAPI {
    public final String appId;
    public String registeredAppId;
    public BaseReq lastReq;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return false;
    }

    public boolean sendReq(BaseReq req) {
        lastReq = req;
        if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            Object media = share.message.mediaObject;
            System.out.println("[WeChat] scene " + share.scene + ": " + share.message.title + " "
                    + (media instanceof WXWebpageObject ? ((WXWebpageObject) media).webpageUrl : media));
        }
        return false;
    }
}
