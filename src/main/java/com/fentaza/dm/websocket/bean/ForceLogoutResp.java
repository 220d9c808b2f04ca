package com.fentaza.dm.websocket.bean;

/**
 * Holds a single content string with a read-only getter.
 */
public class ForceLogoutResp {
    private String content;

    public String getContent() { return content; }
}
