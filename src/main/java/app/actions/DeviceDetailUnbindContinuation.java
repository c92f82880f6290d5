/*
 * Lets DeviceDetailActivity.loadHome resume after a suspension. When resumed, it stores the
 * result, marks continuationState as resumed and calls loadHome again with itself, so that call
 * resumes instead of starting over.
 */
package app.actions;

import com.talralix.parent.core.ApiOut;
import com.talralix.parent.ui.DeviceDetailActivity;

public final class DeviceDetailUnbindContinuation extends X1.c_2 {
    public final DeviceDetailActivity activity;
    /**
     * Slot that holds an ApiOut across the suspension; this class itself never touches it.
     */
    public ApiOut apiResult;
    public Object result;
    public int continuationState;

    public DeviceDetailUnbindContinuation(DeviceDetailActivity deviceDetailActivity, X1.c_2 continuation) {
        super(continuation);
        this.activity = deviceDetailActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // top bit flags a resumed call to the suspend method
        this.continuationState |= 0x80000000;
        // Handing back this same object is what lets loadHome tell a resume from a first call.
        return DeviceDetailActivity.loadHome(this.activity, this);
    }
}
