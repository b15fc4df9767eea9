/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the callback
 * that receives the result of an update check.
 */
package com.umeng.update;

/**
 * Receives the update check's status (0: a newer version exists, 1: none) and its details.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
