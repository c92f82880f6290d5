/*
 * Lets DeviceDetailActivity.loadUseRecords resume after a suspension. When resumed, it stores the
 * result, marks continuationState as resumed and calls loadUseRecords again with itself, so that
 * call picks up where it stopped.
 */
package app.actions;

import com.talralix.parent.ui.DeviceDetailActivity;

import java.util.List;

public final class DeviceChildrenContinuation extends X1.c_2 {
    public final DeviceDetailActivity activity;
    /**
     * Slot that holds a value across the suspension; this class itself never reads or writes it.
     */
    public List children;
    public Object result;
    public int continuationState;

    public DeviceChildrenContinuation(DeviceDetailActivity deviceDetailActivity, X1.c_2 continuation) {
        super(continuation);
        this.activity = deviceDetailActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // top bit flags a resumed call to the suspend method
        this.continuationState |= 0x80000000;
        // Passing this object back in, not a fresh one, is what lets loadUseRecords find the
        // stored result and state.
        return DeviceDetailActivity.loadUseRecords(this.activity, this);
    }
}
