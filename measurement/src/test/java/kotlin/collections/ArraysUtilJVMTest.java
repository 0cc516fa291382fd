/*
 * Checks what ArraysUtilJVM.zza does when asked for a name on the zzal target: it runs a zzai
 * member with the scope and arguments, throws IllegalArgumentException for a plain member or for a
 * name that is neither a member nor hasOwnProperty, and answers hasOwnProperty itself after
 * checking that it gets one argument.
 */
package kotlin.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.constraintlayout.core.Cache;

import com.google.android.gms.internal.measurement.zzai;
import com.google.android.gms.internal.measurement.zzal;
import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzat;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ArraysUtilJVMTest {
    private final Cache cache = new Cache();

    private final zzai join = new zzai() {
        @Override
        public zzap zza(Cache scope, List<zzap> args) {
            // Joins both arguments' strings with whether the scope is this test's cache, so abtrue
            // proves zza passed both arguments in order along with the same scope.
            return new zzat(args.get(0).zzi() + args.get(1).zzi() + (scope == cache));
        }
    };

    /**
     * Two members, the function join and the string name; size is absent.
     */
    private final zzal target = new zzal(Map.of("join", join, "name", new zzat("x")));

    @Test
    public void callsFunctionMemberAndRejectsOtherMembers() {
        zzap result = ArraysUtilJVM.zza(target, new zzat("join"), cache, List.of(new zzat("a"), new zzat("b")));
        assertEquals("abtrue", result.zzi());

        IllegalArgumentException notFunction = assertThrows(IllegalArgumentException.class,
                () -> ArraysUtilJVM.zza(target, new zzat("name"), cache, List.of()));
        assertEquals("name is not a function", notFunction.getMessage());
    }

    @Test
    public void hasOwnPropertyAnswersAndChecksItsArguments() {
        // The answers are compared by identity with the shared zzk and zzl: zzk for the present
        // join, zzl for the absent size.
        assertSame(zzap.zzk, ArraysUtilJVM.zza(target, new zzat("hasOwnProperty"), cache, List.of(new zzat("join"))));
        assertSame(zzap.zzl, ArraysUtilJVM.zza(target, new zzat("hasOwnProperty"), cache, List.of(new zzat("size"))));

        IllegalArgumentException wrongCount = assertThrows(IllegalArgumentException.class,
                () -> ArraysUtilJVM.zza(target, new zzat("hasOwnProperty"), cache, List.of()));
        assertEquals("hasOwnProperty operation requires 1 parameters found 0", wrongCount.getMessage());
    }

    @Test
    public void unknownNameThrows() {
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class,
                () -> ArraysUtilJVM.zza(target, new zzat("size"), cache, List.of()));
        assertEquals("Object has no function size", unknown.getMessage());
    }
}
