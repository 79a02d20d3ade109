package com.google.android.datatransport.cct.a;

/** The implementation of {@link zzq} in AutoValue's form, with its builder. */
final class zzg extends zzq {
    private final com.google.android.datatransport.cct.a.zza androidInfo;
    private final zzb clientType;

    private zzg(com.google.android.datatransport.cct.a.zza androidInfo, zzb clientType) {
        this.androidInfo = androidInfo;
        this.clientType = clientType;
    }

    @Override
    public String toString() {
        return "ClientInfo{androidInfo=" + androidInfo + ", clientType=" + clientType + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof zzg)) {
            return false;
        }
        zzg that = (zzg) o;
        return androidInfo.equals(that.androidInfo) && clientType.equals(that.clientType);
    }

    @Override
    public int hashCode() {
        return (androidInfo.hashCode() * 1000003) ^ clientType.hashCode();
    }

    static final class zza extends zzq.zza {
        private com.google.android.datatransport.cct.a.zza androidInfo;
        private zzb clientType;

        @Override
        public zzq.zza zza(com.google.android.datatransport.cct.a.zza androidInfo) {
            if (androidInfo == null) {
                throw new NullPointerException("Null androidInfo");
            }
            this.androidInfo = androidInfo;
            return this;
        }

        @Override
        public zzq.zza zza(zzb clientType) {
            if (clientType == null) {
                throw new NullPointerException("Null clientType");
            }
            this.clientType = clientType;
            return this;
        }

        @Override
        public zzq zza() {
            String missing = "";
            if (androidInfo == null) {
                missing += " androidInfo";
            }
            if (clientType == null) {
                missing += " clientType";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new zzg(androidInfo, clientType);
        }
    }
}
