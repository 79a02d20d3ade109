/*
 * An AutoValue type whose nested abstract builder is given an android-info value and a client-type
 * enum before building the instance.
 */
package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class zzq {

    /** Returns a new builder. */
    public static zza zza() {
        return new zzg.zza();
    }

    @AutoValue.Builder
    public abstract static class zza {

        public abstract zza zza(com.google.android.datatransport.cct.a.zza androidInfo);

        public abstract zza zza(zzb clientType);

        /**
         * The setters return the builder itself, so they can be chained before this call.
         */
        public abstract zzq zza();
    }

    public enum zzb {
        UNKNOWN(0),
        ANDROID(4);

        zzb(int value) {
        }
    }
}
