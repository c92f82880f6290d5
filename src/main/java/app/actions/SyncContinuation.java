package app.actions;

import com.talralix.parent.core.ApiOut;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for FamilyDataKt.loadHomeworkList. Its fields keep values alive across suspension
 * points.
 */
public final class SyncContinuation extends ContinuationImpl {
    public Object source;
    public ApiOut apiResult;
    public List items;
    public int state;

    public SyncContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        source = result;
        // Setting the sign bit marks this continuation as resuming, so loadHomeworkList picks up its
        // saved state.
        state = this.state | Integer.MIN_VALUE;
        return FamilyDataKt.loadHomeworkList(this);
    }
}
