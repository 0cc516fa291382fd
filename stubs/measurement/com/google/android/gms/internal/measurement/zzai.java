// Stand-in (no registry serves it): a function value; zza runs it in a scope with its arguments.
package com.google.android.gms.internal.measurement;

import androidx.constraintlayout.core.Cache;

import java.util.List;

public abstract class zzai implements zzap {
    public abstract zzap zza(Cache cache, List<zzap> args);

    @Override
    public String zzi() {
        return "function";
    }
}
