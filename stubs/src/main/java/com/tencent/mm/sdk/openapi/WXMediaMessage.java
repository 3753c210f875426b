// Stand-in for the old WeChat SDK (not served by any registry): the shared message, a plain holder.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public final IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
