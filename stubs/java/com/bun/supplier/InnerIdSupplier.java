package com.bun.supplier;

/** Stand-in for the MSA OAID SDK: the members of a vendor's native id supplier. */
public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    boolean a();

    String getAAID();

    String getUDID();

    String getVAID();

    void shutDown();
}
