// Stand-in (no registry serves this member): the argument count check of a script operation.
package kotlin;

import com.google.android.gms.internal.measurement.zzap;

import java.util.List;

public final class ExceptionsKt {
    public static void zzh(String name, int count, List<zzap> args) {
        if (args.size() != count) {
            throw new IllegalArgumentException(String.format(
                    "%s operation requires %d parameters found %d", name, count, args.size()));
        }
    }
}
