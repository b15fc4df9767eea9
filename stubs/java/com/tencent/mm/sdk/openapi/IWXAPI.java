/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: the API
 * handle. WeChat is not installed here, so registering fails and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/**
 * WeChat API handle. Both calls answer whether WeChat took it.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
