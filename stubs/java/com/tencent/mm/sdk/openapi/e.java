/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves, under
 * the short names the app calls: e is the API factory (WXAPIFactory). WeChat is not installed
 * here, so the handle it gives registers nothing and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the WeChat API handle (createWXAPI).
 */
public class e {

    private e() {
    }

    public static b a(Context context, String appId, boolean checkSignature) {
        return new b() {
            @Override
            public boolean a(String id) {
                return false;
            }

            @Override
            public boolean a(d req) {
                return false;
            }
        };
    }
}
