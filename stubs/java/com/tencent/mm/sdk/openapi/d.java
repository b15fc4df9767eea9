/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves, under
 * the short names the app calls: d is the send-message request (SendMessageToWX.Req).
 */
package com.tencent.mm.sdk.openapi;

/**
 * Request to post a message: a is the transaction id, b the message, c_2 the scene
 * (0 chat session, 1 moments timeline).
 */
public class d {

    public String a;
    public WXMediaMessage b;
    public int c_2;
}
