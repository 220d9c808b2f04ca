/*
 * Balance and used margin, read from socket account updates.
 */
package com.fentaza.dm.websocket.bean;

public class AccountInfo {
    private double balance, margin;

    public double getBalance() { return balance; }
    public double getMargin() { return margin; }
}
