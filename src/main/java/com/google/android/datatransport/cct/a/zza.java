package com.google.android.datatransport.cct.a;

/** The Android information of a client; no member is read yet. */
public class zza {
}
