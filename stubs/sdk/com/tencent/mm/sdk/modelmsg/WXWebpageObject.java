/*
 * Stand-in for the WeChat SDK's web page object (no registry serves this SDK). Only the members the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
