/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the details of
 * an offered update. The stand-in never offers one, so it carries nothing.
 */
package com.umeng.update;

/**
 * Details of a newer version; handed on to showUpdateDialog.
 */
public class UpdateResponse {
}
