/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves, under
 * the short names the app calls: b is the API handle (IWXAPI). WeChat is not installed here, so
 * registering fails and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

/**
 * WeChat API handle: a(String) registers the app id (registerApp), a(d) sends a request (sendReq).
 * Both answer whether WeChat took it.
 */
public interface b {

    boolean a(String appId);

    boolean a(d req);
}
