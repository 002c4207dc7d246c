/*
 * Stand-in for the WeChat SDK's factory (no registry serves this SDK). There is no WeChat client here:
 * the API it makes records each request it is sent in SENT_REQUESTS, where WeChat would receive it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<SendMessageToWX.Req> SENT_REQUESTS = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return SENT_REQUESTS.add(req);
            }
        };
    }
}
