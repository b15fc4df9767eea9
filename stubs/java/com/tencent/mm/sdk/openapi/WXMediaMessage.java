/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: the
 * message a request carries.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A message: its picture and its description.
 */
public class WXMediaMessage {

    public WXImageObject mediaObject;
    public String description;
}
