// Stand-in (no registry serves it): an object value with named members.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public final class zzal implements zzap {
    private final Map<String, zzap> members;

    public zzal(Map<String, zzap> members) {
        this.members = members;
    }

    public boolean zzt(String name) {
        return members.containsKey(name);
    }

    public zzap zzf(String name) {
        return members.get(name);
    }

    @Override
    public String zzi() {
        return "[object Object]";
    }
}
