/*
 * Stand-in for ShareSDK's QZone platform (no registry serves ShareSDK). Only the members the app uses.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

    public static class ShareParams extends Platform.ShareParams {
    }
}
