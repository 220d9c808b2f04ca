/*
 * Wrapper whose custom field holds the CustomBean; getCustom returns null if the field was never
 * filled.
 */
package com.fentaza.dm.http.bean;

public class CustomConfig {
    private CustomBean custom;

    public CustomBean getCustom() { return custom; }
}
