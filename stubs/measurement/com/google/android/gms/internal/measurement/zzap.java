// Stand-in (no registry serves it): a script value, with its string form.
package com.google.android.gms.internal.measurement;

public interface zzap {
    zzap zzk = () -> "true";
    zzap zzl = () -> "false";

    String zzi();
}
