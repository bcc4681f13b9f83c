package com.bun.supplier;

/** Stand-in for the MSA OAID SDK (older interface): receives the identifiers. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
