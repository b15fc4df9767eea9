/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: the
 * send-message request.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    /**
     * Request to post a message: the transaction id, the message and the scene
     * (0 chat session, 1 moments timeline).
     */
    public static class Req {

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
