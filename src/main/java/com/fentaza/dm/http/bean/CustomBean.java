/*
 * Holds app customization: a list of tabs, each with path, title, url and type strings plus an
 * integer image, and privacy links for feedback, agreement and policy. Neither top-level getter
 * guards against null.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

public class CustomBean {
    private List<TabsBean> tabs;
    private PrivacyBean privacy;

    public List<TabsBean> getTabs() { return tabs; }
    public PrivacyBean getPrivacy() { return privacy; }

    public static class TabsBean {
        private String path, title, url, type;
        private int img; // set by the app

        public String getPath() { return path; }
        public String getTitle() { return title; }
        public String getUrl() { return url; }
        public String getType() { return type; }
        public int getImg() { return img; }
        /**
         * This is the only setter in the class, so img is the one value that can change after the
         * object is built.
         */
        public void setImg(int img) { this.img = img; }
    }

    public static class PrivacyBean {
        private String feedback, agreement, policy;

        public String getFeedback() { return feedback; }
        public String getAgreement() { return agreement; }
        public String getPolicy() { return policy; }
    }
}
