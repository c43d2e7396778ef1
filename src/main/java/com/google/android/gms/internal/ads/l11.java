package com.google.android.gms.internal.ads;

public final class l11 implements fr3 {

    private final k11 a;
    public l11(k11 delegate) { this.a =  delegate;}
    @Override
    public final Object zzb() { return a.b(); }
}
