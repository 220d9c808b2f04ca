/*
 * Data of the /msg/unread answer; total is 0 when it is never set.
 */
package com.fentaza.dm.http.bean;

public class UnreadResp {
    private int total;

    public int getTotal() { return total; }
}
