package com.bun.miitmdid.interfaces;

/** Stand-in for the device-identifier (OAID) service's callback; see MdidSdkHelper. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
