/*
 * Implements InnerIdSupplier, but only the constructor is written in Java, and it keeps the given
 * Context in field a. The other fields start as empty strings, false and null, and no Java code
 * shown here reads or writes them.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Implemented in native code.
public class a implements InnerIdSupplier
{
    private SupplierListener f;
    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private Context a;

    public a(Context context)
    {
        a = context;
    }

    /**
     * Each static access$ method takes the instance as its first argument in place of an implicit
     * this.
     */
    static native Context access$2000(a supplier);

    static native String access$2600(a supplier, String value);

    private native void b();

    static native void access$2700(a supplier);

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean a();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();
}
