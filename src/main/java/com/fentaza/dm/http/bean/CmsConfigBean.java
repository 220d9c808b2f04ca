/*
 * Holds CMS settings under snake_case names: an approval state, an H5 address, market data kept as
 * a raw JSON string, and a home section with initial popups. getHome never returns null, because
 * it creates and keeps an empty HomeBean, but getInitial_popup can still return null.
 * DMConfig.cmsConfigBean holds the current instance.
 */
package com.fentaza.dm.http.bean;

import java.util.List;

public class CmsConfigBean {
    private String approval_state, h5_url, market_json;
    private HomeBean home;

    public String getApproval_state() { return approval_state; }
    public String getH5_url() { return h5_url; }
    public String getMarket_json() { return market_json; }
    public HomeBean getHome() { return home == null ? home = new HomeBean() : home; }

    public static class HomeBean {
        private List<SplashScreenBean> initial_popup;

        public List<SplashScreenBean> getInitial_popup() { return initial_popup; }

        public static class SplashScreenBean {
            /**
             * Every popup field is a string, including isShow and both dates, so comparing or
             * parsing them is up to the reader.
             */
            private String login_type, isShow, publishDate, endDate, pic, sm_pic, href, other_href;

            public String getLogin_type() { return login_type; }
            public String getIsShow() { return isShow; }
            public String getPublishDate() { return publishDate; }
            public String getEndDate() { return endDate; }
            public String getPic() { return pic; }
            public String getSm_pic() { return sm_pic; }
            public String getHref() { return href; }
            public String getOther_href() { return other_href; }
        }
    }
}
