/*
 * One UI module entry holding a title, a url and an accountStatus, all plain strings.
 */
package com.fentaza.dm.http.bean;

public class UiComponent {
    private String title, url, accountStatus;

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getAccountStatus() { return accountStatus; }
}
