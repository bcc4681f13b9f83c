package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: receives the identifiers. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
