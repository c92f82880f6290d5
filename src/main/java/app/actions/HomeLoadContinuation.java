/*
 * Holds the suspended state of FamilyLoader.loadFamilyInfo: the session, parent and family data
 * gathered so far, the last result and the resume label. Resuming stores the result, sets the
 * label's sign bit and re-enters loadFamilyInfo with this object.
 */
package app.actions;

import com.talralix.parent.core.FamilyInfo;
import com.talralix.parent.core.Parent;
import com.talralix.parent.core.ParentInfo;
import com.talralix.parent.core.Session;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HomeLoadContinuation extends ContinuationImpl {
    public Session session;
    public ParentInfo parentInfo;
    public Parent parent;
    public String familyId;
    public FamilyInfo familyInfo;
    public List children;
    public Object result;
    public int label;

    public HomeLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FamilyLoader.loadFamilyInfo(null, this);
    }
}
