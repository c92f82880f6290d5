package com.talralix.parent;

import android.app.Application;

import com.talralix.parent.core.AiApi;
import com.talralix.parent.core.Api;
import com.talralix.parent.core.Session;

import kotlin.jvm.internal.Intrinsics;

public final class ParentApp extends Application {

    public static ParentApp instance;

    public Session session;

    public Api api;

    public AiApi aiApi;

    /**
     * The field stays null until onCreate runs; before that this never returns normally, because
     * throw null ends the method whatever the Intrinsics call does.
     */
    public final AiApi getAiApi() {
        AiApi api0 = this.aiApi;
        if (api0 != null) return api0;
        Intrinsics.throwUninitializedPropertyAccessException("ai");
        throw null;
    }

    public final Api getApi() {
        Api api0 = this.api;
        if (api0 != null) return api0;
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final Session getSession() {
        Session session0 = this.session;
        if (session0 != null) return session0;
        Intrinsics.throwUninitializedPropertyAccessException("session");
        throw null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // Order matters: Api is built from the session and AiApi from the Api, so each must exist
        // before the next.
        Session session0 = new Session(this);
        this.session = session0;
        this.api = new Api(session0);
        this.aiApi = new AiApi(getApi());
    }
}
