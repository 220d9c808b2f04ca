/*
 * Groups endpoint URLs. http holds the base URL, three business domains and the socket URL, and
 * cmsBean holds one more; each is wrapped in a UrlBean carrying a single url string. No getter
 * supplies a default, so any missing level comes back null.
 */
package com.fentaza.dm.http.bean;

public class ConfigResp {
    private HttpBean http;
    private UrlBean cmsBean;

    public HttpBean getHttp() { return http; }
    public UrlBean getCmsBean() { return cmsBean; }

    public static class HttpBean {
        private UrlBean baseUrl, businessDomain, businessDomain2, businessDomain3, socketUrl;

        public UrlBean getBaseUrl() { return baseUrl; }
        public UrlBean getBusinessDomain() { return businessDomain; }
        public UrlBean getBusinessDomain2() { return businessDomain2; }
        public UrlBean getBusinessDomain3() { return businessDomain3; }
        public UrlBean getSocketUrl() { return socketUrl; }
    }

    public static class UrlBean {
        private String url;

        public String getUrl() { return url; }
    }
}
