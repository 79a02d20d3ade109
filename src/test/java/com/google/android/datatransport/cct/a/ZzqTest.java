package com.google.android.datatransport.cct.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ZzqTest {
    @Test
    public void builderBuildsComparableValuesAndNamesMissingProperties() {
        zza info = new zza();
        zzq android = zzq.zza().zza(info).zza(zzq.zzb.ANDROID).zza();
        assertEquals(android, zzq.zza().zza(info).zza(zzq.zzb.ANDROID).zza());
        assertEquals(android.hashCode(), zzq.zza().zza(zzq.zzb.ANDROID).zza(info).zza().hashCode());
        assertNotEquals(android, zzq.zza().zza(info).zza(zzq.zzb.UNKNOWN).zza());
        try {
            zzq.zza().zza(zzq.zzb.ANDROID).zza();
            fail("a builder without androidInfo must not build");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("androidInfo"));
        }
    }
}
