/*
 * Holds the login's UI page list; the getter swaps a missing list for a new empty one and keeps
 * it, so callers can loop over it without a null check.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

public class AccountProperties {
    private List<UiPageList> uiPageList;

    public List<UiPageList> getUiPageList() { return uiPageList == null ? uiPageList = new java.util.ArrayList<>() : uiPageList; }
}
