/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: the kinds of
 * service the factory hands out.
 */
package com.umeng.socialize.controller;

/**
 * Kind of share service; the app asks for the social one.
 */
public enum RequestType {
    SOCIAL
}
