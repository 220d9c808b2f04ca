/*
 * A titled UI module with an image string and its UiComponent list; the list getter may return
 * null.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

public class UiModules {
    private String title, img;
    private List<UiComponent> uiComponent;

    public String getTitle() { return title; }
    public String getImg() { return img; }
    public List<UiComponent> getUiComponent() { return uiComponent; }
}
