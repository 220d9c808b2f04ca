/*
 * Carries a version-check answer: an integer code and data with the force status, the update
 * address and the version text. forceStatus is 0 when it is never set, which its own comment reads
 * as optional, not none.
 */
package com.fentaza.dm.http.bean;

public class CheckVersionResp {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int forceStatus; // -1 none, 0 optional, 1 forced
        private String upAddress, versionDes;

        public int getForceStatus() { return forceStatus; }
        public String getUpAddress() { return upAddress; }
        public String getVersionDes() { return versionDes; }
    }
}
