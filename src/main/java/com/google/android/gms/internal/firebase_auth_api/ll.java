package com.google.android.gms.internal.firebase_auth_api;

import com.google.android.gms.common.api.Status;

final class ll extends nj {
    final ol d;
    private final String c;

    public ll(ol manager, nj callback, String sessionId) {
        super(callback);
        this.d = manager;
        this.c = sessionId;
    }

    @Override
    public final void b(String str) {
        ol.d.a("onCodeSent");
        nl session = (nl) this.d.c.get(this.c);
        if (session == null) {
            return;
        }
        for (nj callback : session.b) {
            callback.b(str);
        }
        session.g = true;
        session.d = str;
        if (session.a <= 0) {
            this.d.o(this.c);
        } else if (!session.c) {
            this.d.n(this.c);
        } else if (!w1_2.d(session.e)) {
            this.d.y(this.c);
        }
    }

    @Override
    public final void h(Status status) {
        t7.a_2 logger = ol.d;
        String statusCodeString = p7.b_2.a(status.F());
        String statusMessage = status.G();
        StringBuilder builder = new StringBuilder(String.valueOf(statusCodeString).length() + 39 + String.valueOf(statusMessage).length());
        builder.append("SMS verification code request failed: ");
        builder.append(statusCodeString);
        builder.append(" ");
        builder.append(statusMessage);
        logger.c(builder.toString());
        nl session = (nl) this.d.c.get(this.c);
        if (session == null) {
            return;
        }
        for (nj callback : session.b) {
            callback.h(status);
        }
        this.d.j(this.c);
    }
}
