/*
 * Wraps one integer count with no setter, so it reads 0 until assigned from outside, for example
 * by reflection.
 */
package com.sollavex.net.entity.messagecenter;

public class ReadMessageResult {

    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
