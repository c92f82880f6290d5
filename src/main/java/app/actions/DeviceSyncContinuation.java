/*
 * Holds resume state for UseHistoryFetcher.collectUseHistory in a Kotlin ContinuationImpl, with
 * fields for a map, iterator, list, device, error and index kept across suspension.
 */
package app.actions;

import com.talralix.parent.core.ApiOut;
import com.talralix.parent.core.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeviceSyncContinuation extends ContinuationImpl {
    public Object result;
    public Map sourceMap;
    public Iterator iterator;
    public ArrayList items;
    public Device device;
    public ApiOut.Err error;
    public int index;
    public int state;

    public DeviceSyncContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags a resume before collectUseHistory is re-entered with this
        // continuation and null for its other two arguments.
        this.state = this.state | 0x80000000;
        return UseHistoryFetcher.collectUseHistory(null, null, this);
    }
}
