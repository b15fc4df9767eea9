/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the share
 * platforms the app names.
 */
package com.umeng.socialize.bean;

/**
 * Share platforms; the app shares to Sina Weibo only.
 */
public enum SHARE_MEDIA {
    SINA
}
