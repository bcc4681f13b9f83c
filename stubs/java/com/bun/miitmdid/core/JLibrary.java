package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the MSA OAID SDK: the older SDK's entry, which needs no set-up here. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
