package com.fentaza.dm.websocket.bean;

/**
 * Read-only login id with the margin call and stop-out levels as whole numbers.
 */
public class UserLoginInfo {
    private String login;
    private int margin_call_level, margin_stop_out;

    public String getLogin() { return login; }
    public int getMargin_call_level() { return margin_call_level; }
    public int getMargin_stop_out() { return margin_stop_out; }
}
