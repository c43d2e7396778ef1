package com.google.android.gms.internal.ads;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

abstract class oo0 {

    private final WeakReference<View> a;

    public oo0(View view) { a = new WeakReference<>(view); }


    protected abstract void a(ViewTreeObserver aliveObserver);

    protected abstract void b(ViewTreeObserver aliveObserver);

    public final void c() {
        ViewTreeObserver treeObserver = e();
        if (treeObserver != null) a(treeObserver);

    }
    public final void d() {
        ViewTreeObserver treeObserver = e();
        if (treeObserver != null)   b(treeObserver);
    }

    protected final ViewTreeObserver e() {
        ViewTreeObserver treeObserver;
        View view = a.get();
        if (view == null) {
            return null;
        }
        treeObserver = view.getViewTreeObserver();
        if (treeObserver != null) {
            if (!treeObserver.isAlive()) return null;
            else return treeObserver;
        }
        return null;
    }
}
