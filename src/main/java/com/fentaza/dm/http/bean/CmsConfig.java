/*
 * Wrapper whose config field holds the CMS settings; SpUtils.init parses the saved CMS JSON into
 * it and keeps only getConfig().
 */
package com.fentaza.dm.http.bean;

public class CmsConfig {
    private CmsConfigBean config;

    public CmsConfigBean getConfig() { return config; }
}
