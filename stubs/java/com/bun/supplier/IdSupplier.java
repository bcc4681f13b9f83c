package com.bun.supplier;

/** Stand-in for the MSA OAID SDK (older interface): the device's identifiers. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
