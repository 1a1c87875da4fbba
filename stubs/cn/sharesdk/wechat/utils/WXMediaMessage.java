// Stand-in for ShareSDK's WXMediaMessage (vendor SDK, not served): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
