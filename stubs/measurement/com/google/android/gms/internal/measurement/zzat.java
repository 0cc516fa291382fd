// Stand-in (no registry serves it): a string value.
package com.google.android.gms.internal.measurement;

public final class zzat implements zzap {
    public final String zza;

    public zzat(String value) {
        zza = value;
    }

    @Override
    public String zzi() {
        return zza;
    }
}
