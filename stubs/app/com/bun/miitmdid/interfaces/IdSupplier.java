package com.bun.miitmdid.interfaces;

/** Stand-in for the device-identifier (OAID) service's id holder; see MdidSdkHelper. */
public interface IdSupplier {
    String getOAID();
}
