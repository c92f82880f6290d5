/*
 * Resumes a continuation at most once, using an int decision field that is shared between threads
 * and changed atomically through a field updater. Completion and resume both run one loop: a
 * decision of 0 is swapped to 2 and the call returns, a decision of 1 sends the result through the
 * intercepted continuation, and any other value throws.
 */
package app.continuation;

import app.coroutines.Continuation;
import app.coroutines.ContinuationContext;

import app.intrinsics.CoroutineIntrinsics;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import app.internal.AbstractContinuation;
import app.internal.ContinuationRunner;

public final class OnceContinuation extends AbstractContinuation {

    /**
     * the [_decision$volatile] may be concurrently read/updated
     */
    private volatile int _decision$volatile;

    public static final AtomicIntegerFieldUpdater DECISION_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceContinuation.class, "_decision$volatile");

    public OnceContinuation(Continuation prev, ContinuationContext context) {
        super(prev, context);
    }

    @Override
    public final void handleCompletion(Object result) {
        handleResume(result);
    }

    @Override
    public final void handleResume(Object result) {
        int decision;
        do {
            decision = DECISION_UPDATER.get(this);
            if (decision == 0) {
                // A failed swap means another thread changed the decision, so the loop reads it
                // again instead of returning.
                if (DECISION_UPDATER.compareAndSet(this, 0, 2)) return;
            } else if (decision == 1) {
                Continuation intercepted = CoroutineIntrinsics.intercepted(continuation);
                ContinuationRunner.resumeWith(CompletionStates.toResult(result), intercepted);
                return;
            } else {
                // Reached when the decision is already 2 or any value other than 0 and 1, so a
                // second resume or completion throws here.
                throw new IllegalStateException("Already resumed".toString());
            }
        } while (true);
    }
}
