/*
 * Builds one Session, an Api over that Session and an AiApi over that Api when the process starts,
 * and publishes this Application through the static instance. The order in onCreate matters
 * because each object is built from the one before it. Until onCreate has run, the three fields
 * are null and their getters throw instead of returning.
 */
package com.talralix.parent;

import android.app.Application;

import com.talralix.parent.core.AiApi;
import com.talralix.parent.core.Api;
import com.talralix.parent.core.Session;

import kotlin.jvm.internal.Intrinsics;

public final class ParentApp extends Application {

    /**
     * Static handle to the running Application. It is null until onCreate runs and then keeps this
     * object.
     */
    public static ParentApp instance;

    public Session session;

    public Api api;

    public AiApi aiApi;

    /**
     * The field stays null until onCreate runs; before that this never returns normally, because
     * throw null ends the method whatever the Intrinsics call does.
     */
    public final AiApi getAiApi() {
        AiApi aiApi = this.aiApi;
        if (aiApi != null) return aiApi;
        Intrinsics.throwUninitializedPropertyAccessException("ai");
        throw null;
    }

    public final Api getApi() {
        Api api = this.api;
        if (api != null) return api;
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final Session getSession() {
        Session session = this.session;
        if (session != null) return session;
        Intrinsics.throwUninitializedPropertyAccessException("session");
        throw null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        Session session = new Session(this);
        this.session = session;
        this.api = new Api(session);
        // Goes through getApi rather than the field, so the Api assigned on the line above is what
        // AiApi receives.
        this.aiApi = new AiApi(getApi());
    }
}
