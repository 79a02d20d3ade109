/*
 * Builds zzq values through the zza chain and checks that two built with zzq.zzb.ANDROID are equal
 * with equal hash codes, while one built with UNKNOWN differs.
 */
package com.google.android.datatransport.cct.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ZzqTest {
    @Test
    public void builderBuildsComparableValues() {
        zzq android = zzq.zza().zza(zzq.zzb.ANDROID).zza();
        assertEquals(android, zzq.zza().zza(zzq.zzb.ANDROID).zza());
        assertEquals(android.hashCode(), zzq.zza().zza(zzq.zzb.ANDROID).zza().hashCode());
        assertNotEquals(android, zzq.zza().zza(zzq.zzb.UNKNOWN).zza());
    }
}
