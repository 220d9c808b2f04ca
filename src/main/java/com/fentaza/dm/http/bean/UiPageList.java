/*
 * One page of the login's UI layout, with a code, a url and a module list; AccountProperties holds
 * these.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

public class UiPageList {
    private String code, url;
    private List<UiModules> uiModules;

    public String getCode() { return code; }
    public String getUrl() { return url; }
    public List<UiModules> getUiModules() { return uiModules; }
}
