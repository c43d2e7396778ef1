package com.google.android.gms.internal.ads;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class ll1 implements s10 {
    final hm1 a;
    final ViewGroup b;

    ll1(hm1 listener, ViewGroup container) {
        this.a = listener;
        this.b = container;
    }

    @Override
    public final void a(MotionEvent entry) {
        a.onTouch(null, entry);
    }
    @Override
    public final void zza() {
        // treat as a click if any of the known asset views is registered
        hm1 listener = this.a;
        List<String> keys = hl1.n;
        Map<String, WeakReference<View>> views = listener.zzk();
        if (views != null) {
            for(int i=0, n=keys.size(); i < n; i++){
                if (views.get(keys.get(i))!= null) {
                    this.a.onClick(b);
                    break;
                }
            }
        }
    }

    @Override
    public final JSONObject zzc() { return a.zzp(); }


    @Override
    public final JSONObject zzd() {
        return a.zzq();
    }
}
