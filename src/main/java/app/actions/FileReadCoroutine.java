/*
 * Wraps Helpers.readFile on a fixed File as a two-argument Kotlin suspend lambda, so a coroutine
 * scope can run the read and receive its result.
 */
package app.actions;

import java.io.File;

import helpers.Helpers;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FileReadCoroutine extends SuspendLambda implements Function2 {
    public final File file;

    public FileReadCoroutine(File file, Continuation completion) {
        super(2, completion);
        this.file = file;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Makes a fresh copy bound to the same file and the new completion, ignoring the incoming
        // value.
        return new FileReadCoroutine(file, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds that copy and runs its body at once with Unit as the resume value.
        return ((FileReadCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Helpers.throwOnFailure(result);
        // The body has no suspension point, so it finishes in one step and returns readFile's
        // value directly.
        return Helpers.readFile(file);
    }
}
