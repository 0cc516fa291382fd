/*
 * Dispatches a named call on an object: a zzai stored under that name is run with the cache and
 * arguments, hasOwnProperty is built in, and every other name throws IllegalArgumentException.
 */
package kotlin.collections;

import androidx.constraintlayout.core.Cache;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzal;
import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzat;

import java.util.List;

import kotlin.ExceptionsKt;

public class ArraysUtilJVM {
    // Invokes a named function on an object; falls back to the built-in hasOwnProperty.
    public static zzap zza(zzal target, zzap call, Cache cache, List<zzap> list) {
        // Any call that is not a zzat fails here with ClassCastException.
        zzat callee = (zzat) call;
        if (target.zzt(callee.zza)) {
            zzap property = target.zzf(callee.zza);
            // A property that is not a zzai cannot be run, so it is rejected.
            if (property instanceof zzai) {
                return ((zzai) property).zza(cache, list);
            }
            throw new IllegalArgumentException(String.format("%s is not a function", callee.zza));
        }
        if ("hasOwnProperty".equals(callee.zza)) {
            ExceptionsKt.zzh("hasOwnProperty", 1, list);
            // The first argument goes through cache.zzb, and its zzi result is checked with zzt,
            // giving zzk or zzl.
            return target.zzt(cache.zzb(list.get(0)).zzi()) ? zzap.zzk : zzap.zzl;
        }
        throw new IllegalArgumentException(String.format("Object has no function %s", callee.zza));
    }
}
