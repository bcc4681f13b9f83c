package com.bun.supplier;

/** Stand-in for the MSA OAID SDK: listener type that a native supplier takes. */
public interface SupplierListener {
}
