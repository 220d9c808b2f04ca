/*
 * Carries a config-check answer: an integer code and a data part with a config date and a config
 * URL, both kept as strings. There are getters only, no setters.
 */
package com.fentaza.dm.http.bean;

public class CheckConfigResp {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String configDate, configUrl;

        public String getConfigDate() { return configDate; }
        public String getConfigUrl() { return configUrl; }
    }
}
