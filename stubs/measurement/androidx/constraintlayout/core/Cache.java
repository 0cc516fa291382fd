// Stand-in (no registry serves these members): the scope that script arguments are evaluated in.
package androidx.constraintlayout.core;

import com.google.android.gms.internal.measurement.zzap;

public class Cache {
    // A plain value evaluates to itself.
    public zzap zzb(zzap value) {
        return value;
    }
}
