/*
 * Wraps one small action as a Runnable that can be posted and run later. The int kind picks a
 * branch in run(), which casts subject to the type that branch expects and calls it: closing,
 * cancelling, requesting layout, showing the soft keyboard, dispatching lifecycle events, or
 * recreating an activity. The caller must pair each kind with a subject of the matching type, or
 * run() throws ClassCastException. The two constructors differ only in argument order, and both
 * store the same two fields.
 */
package app.camera.ui;

import A.f_2;

import B.I_2;
import B.i0_2;

import B0.Q_2;
import B0.a0_2;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.F_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import s.p0_2;
import s.q0_2;

public final class TaskDispatcher implements Runnable {
    /**
     * Selects the branch in run(). Values 0 through 28 each have their own case, and any other
     * value falls to the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. Its runtime type must match the cast used by that
     * kind.
     */
    public final Object subject;

    public TaskDispatcher(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((f_2) this.subject).getClass();
                throw null;
            case 1:
                s.s_2 callback = (s.s_2) this.subject;
                // The state is read when the task runs, not when it was created, so a change in
                // between makes the task do nothing.
                if (callback.c.k0 == 2) {
                    callback.c.H(false);
                    return;
                }
                return;
            case 2:
                s.r_2 listener = (s.r_2) this.subject;
                // As above, y() is called only if k0 is still 4 at run time.
                if (listener.L.k0 == 4) {
                    listener.L.y();
                    return;
                }
                return;
            case 3:
                ((E.j) this.subject).cancel(true);
                return;
            case 4:
                B0.x host = (B0.x) this.subject;
                a0_2 holder = host.A0;
                Bundle bundle = host.O;
                // The saved bundle is handed on and then cleared, so a second run passes null
                // instead of replaying old state.
                holder.P.m(bundle);
                host.O = null;
                return;
            case 5:
                Iterator iterator = ((Q_2) this.subject).n.iterator();
                if (iterator.hasNext()) {
                    iterator.next().getClass();
                    throw new ClassCastException();
                }
                return;
            case 6:
                ((R.i) this.subject).b(new Exception("Failed to snapshot: OpenGLRenderer not ready."));
                return;
            case 7:
                ((J.q_2) this.subject).close();
                return;
            case 8:
                J.h_2 handle = (J.h_2) this.subject;
                handle.j_2 = true;
                handle.a();
                return;
            case 9:
                ((J.o_2) this.subject).b();
                return;
            case 10:
                // A null map means there is nothing to do. Otherwise each value gets the same
                // three steps in this order: a.a_2.e(), then c(), then n set to true.
                AbstractMap map = (J.r_2) ((D.c_2) this.subject).O;
                if (map != null) {
                    for (J.p_2 value : (Collection<J.p_2>) map.values()) {
                        value.getClass();
                        a.a_2.e();
                        value.c();
                        value.n = true;
                    }
                }
                return;
            case 11:
                ((I_2) this.subject).a();
                return;
            case 12:
                ((CarouselLayoutManager) this.subject).n0();
                return;
            case 13:
                F_2 owner = (F_2) this.subject;
                androidx.lifecycle.v_2 registry = owner.Q;
                // ON_PAUSE is dispatched only when M is zero, and N records that it was sent.
                // ON_STOP needs both L at zero and N set, so on this path stop always follows a
                // pause.
                if (owner.M == 0) {
                    owner.N = true;
                    registry.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (owner.L == 0 && owner.N) {
                    registry.d(androidx.lifecycle.l_2.ON_STOP);
                    owner.O = true;
                    return;
                }
                return;
            case 14:
                b.i executor = (b.i) this.subject;
                f2.h_2.e(executor, "this$0");
                // The pending runnable runs at most once because it is cleared after it returns.
                // If it throws, M keeps its value.
                Runnable runnable = executor.M;
                if (runnable != null) {
                    runnable.run();
                    executor.M = null;
                    return;
                }
                return;
            case 15:
                b.n_2.b((b.n_2) this.subject);
                return;
            case 16:
                Activity activity = (Activity) this.subject;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    Handler handler = b0.c_2.g;
                    Method method = b0.c_2.f;
                    int sdk = Build.VERSION.SDK_INT;
                    // API 28 and above always use plain recreate(). The reflective path below is
                    // tried only on older releases.
                    if (sdk >= 28) {
                        activity.recreate();
                        return;
                    }
                    // On API 26 and 27 the reflective relaunch needs method, so without it the
                    // activity is simply recreated.
                    if ((sdk == 26 || sdk == 27) && method == null) {
                        activity.recreate();
                        return;
                    }
                    // With both e and d null there is nothing to use reflectively, so recreate()
                    // is called directly.
                    if (b0.c_2.e == null && b0.c_2.d == null) {
                        activity.recreate();
                        return;
                    }
                    try {
                        // Two fields are read reflectively from the activity. If either is null,
                        // the code drops the reflective path and calls recreate().
                        Object token = b0.c_2.c.get(activity);
                        if (token == null) {
                            activity.recreate();
                            return;
                        }
                        Object receiver = b0.c_2.b.get(activity);
                        if (receiver == null) {
                            activity.recreate();
                            return;
                        }
                        Application application = activity.getApplication();
                        // The callbacks are registered before the relaunch, and a task holding
                        // them and the token is posted. A second task holding the application and
                        // callbacks is posted afterwards, on success and on failure alike.
                        b0.b_2 callbacks = new b0.b_2(activity);
                        application.registerActivityLifecycleCallbacks(callbacks);
                        handler.post(new E.e(callbacks, 3, token));
                        try {
                            if (sdk == 26 || sdk == 27) {
                                // On API 26 and 27 the reflected method is invoked on the receiver
                                // with the token and fixed null, zero and false arguments. Other
                                // releases call recreate().
                                method.invoke(receiver, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                            } else {
                                activity.recreate();
                            }
                        } catch (Throwable error) {
                            handler.post(new E.e(application, 4, callbacks));
                            throw error;
                        }
                        handler.post(new E.e(application, 4, callbacks));
                        return;
                    } catch (Throwable unused) {
                        // Any failure on the reflective path, including the rethrown one, ends in
                        // a plain recreate().
                        activity.recreate();
                        return;
                    }
                } else {
                    return;
                }
            case 17:
                ((com.google.android.material.timepicker.e) this.subject).m();
                return;
            case 18:
                View view = (View) this.subject;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT, which requests the keyboard without
                // forcing it.
                c0.b_2.b(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 19:
                V0.d_2 tracker = (V0.d_2) this.subject;
                // c is cleared first. If the drag helper reports f() true, a(b) is called;
                // otherwise r(b) is called only when h is 2.
                tracker.c = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.e;
                v0.d_2 dragHelper = sideSheetBehavior.i;
                if (dragHelper != null && dragHelper.f()) {
                    tracker.a(tracker.b);
                    return;
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.r(tracker.b);
                    return;
                } else {
                    return;
                }
            case 20:
                ((n1.d_2) this.subject).t(true);
                return;
            case 21:
                n1.j delegate = (n1.j) this.subject;
                // The popup state is read once and used both for t() and for m, so the two always
                // agree.
                boolean isPopupShowing = delegate.h.isPopupShowing();
                delegate.t(isPopupShowing);
                delegate.m = isPopupShowing;
                return;
            case 22:
                ((TextInputLayout) this.subject).O.requestLayout();
                return;
            case 23:
                ((B.k_2) this.subject).a();
                return;
            case 24:
                ((i0_2) this.subject).a();
                return;
            case 25:
                s.u_2 session = (s.u_2) this.subject;
                if (!session.M) {
                    boolean matches = false;
                    if (session.N.f.k0 == 7) {
                        matches = true;
                    }
                    O2.d_2.i(null, matches);
                    // When M is set the task does nothing. Otherwise c() decides whether f gets
                    // G(true) or H(true).
                    if (session.N.c()) {
                        session.N.f.G(true);
                        return;
                    } else {
                        session.N.f.H(true);
                        return;
                    }
                } else {
                    return;
                }
            case 26:
                ((s.I_2) this.subject).c();
                return;
            case 27:
                // Each item receives itself as the argument to c, in the set's insertion order.
                for (p0_2 item : (LinkedHashSet<p0_2>) this.subject) {
                    item.getClass();
                    item.c(item);
                }
                return;
            case 28:
                p0_2 single = (p0_2) this.subject;
                single.g(single);
                return;
            default:
                // Reached for kind 29 and for any other value outside 0 to 28.
                q0_2.r((q0_2) this.subject);
                return;
        }
    }

    // The third argument is ignored.
    public TaskDispatcher(Object obj, int i, Object extra) {
        this.kind = i;
        this.subject = obj;
    }
}
