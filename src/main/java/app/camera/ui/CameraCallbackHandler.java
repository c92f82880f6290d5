/*
 * One class serves many roles: the methods c, k and apply switch on the kind code passed to the
 * constructor, and every method casts target to the type its role expects before forwarding the
 * call. The camera permission result either starts loading the camera provider or shows a toast
 * and closes the activity. Image-available events hand the newest frame to a consumer or count it
 * for a reader. Completer calls store or wire the completer into target and return a label string.
 * If kind and target are paired wrongly, the cast throws ClassCastException.
 */
package app.camera.ui;

import B.O_2;
import B.P_2;
import B.W_2;
import B.z_2;

import app.actions.ScanResultHandler;
import app.actions.UiHelper;

import android.content.ClipData;
import android.graphics.RectF;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.talralix.parent.ui.ShootActivity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.ui.walk.N_2;

import s.C_2;
import s.G_2;
import s.H_2;
import s.J_2;
import s.c0_2;
import s.x0_2;

import z.M_2;
import z.T_2;
import z.Z_2;
import z.e0_2;

public final class CameraCallbackHandler implements O_2, R.j, e0_2, p.a_2, E.a_2, d.b_2, Observer, z.w_2
{
    /**
     * Selects the branch in c, k and apply; a value that matches no case falls to that switch's
     * default branch.
     */
    public final int kind;
    /**
     * Object that the callbacks forward to; its runtime type must match what the chosen kind
     * expects.
     */
    public final Object target;

    public CameraCallbackHandler(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(Z_2 result)
    {
        ((ScanResultHandler) target).a(result);
    }

    @Override
    public Object apply_2(Object o)
    {
        h.h_2 host = (h.h_2) target;
        z.p_2 info = (z.p_2) o;
        M.d_2 provider = M.d_2.e;
        // Sets the info on the static provider instance M.d_2.e and returns that same object, so
        // its d field is overwritten on each call.
        provider.d = info;
        O2.d_2.w(host);
        return provider;
    }

    @Override
    public void b(Object o)
    {
        ShootActivity activity = (ShootActivity) target;
        boolean granted = (Boolean) o;
        int overlayColor = ShootActivity.overlayColor;

        // With permission granted, the provider future is obtained and a q_2 task with code 18 is
        // registered to run, on an executor taken from the activity, once the future completes.
        if (granted)
        {
            E.d_2 providerFuture = M.d_2.b(activity);
            providerFuture.a(new q_2(providerFuture, 18, activity), O2.l_2.r(activity));
            return;
        }

        int colorText = UiHelper.colorText;
        // Without permission a fixed message is shown and the activity finishes, because no
        // capture is possible.
        UiHelper.showToast(activity,
                "\u6ca1\u6709\u76f8\u673a\u6743\u9650\uff0c\u62cd\u4e0d\u4e86\u4f5c\u4e1a\u672c\uff1b\u53ef\u5728\u7cfb\u7edf\u8bbe\u7f6e\u91cc\u5f00\u542f\uff0c\u6216\u6539\u7528\u300c\u6253\u5b57\u5e03\u7f6e\u300d");
        activity.finish();
    }

    @Override
    public void c(P_2 image)
    {
        // Kinds 0 and 20 try to take the latest frame; any other kind counts the event and passes
        // the raw image on.
        switch (kind)
        {
            case 0:
            {
                m_2 callback = (m_2) target;
                try
                {
                    // e() may return null or throw IllegalStateException; both cases report an M_2
                    // error with the same message, and the exception is attached only when one was
                    // thrown.
                    z.P_2 frame = image.e();
                    if (frame != null)
                    {
                        callback.p(frame);
                    }
                    else
                    {
                        callback.u(new M_2("Failed to acquire latest image", null));
                    }
                }
                catch (IllegalStateException e)
                {
                    callback.u(new M_2("Failed to acquire latest image", e));
                }
                return;
            }

            case 20:
            {
                x0_2 zslControl = (x0_2) target;
                try
                {
                    z.P_2 frame = image.e();
                    if (frame != null)
                    {
                        // In this branch a null frame is dropped silently and a failure is only
                        // logged.
                        zslControl.b.o(frame);
                    }
                }
                catch (IllegalStateException e)
                {
                    a.a_2.o("ZslControlImpl",
                            "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                }
                return;
            }

            default:
            {
                T_2 reader = (T_2) target;
                // N is incremented under the reader's lock L before l(image) runs, so code reading
                // N under that lock sees the count before the image is handled.
                synchronized (reader.L)
                {
                    reader.N++;
                }
                reader.l(image);
            }
        }
    }

    @Override
    public void d(z.i info)
    {
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) target).entrySet())
        {
            // For each entry, the rotation is info.b minus the key's f, negated when the key's g
            // flag is set.
            int degrees = info.b - ((J.d_2) entry.getKey()).f;
            if (((J.d_2) entry.getKey()).g)
            {
                degrees = -degrees;
            }
            RectF rect = C.q_2.a;
            // Adding 360 before the second modulo folds the value into 0..359; for example -90
            // gives (-90 + 360) % 360 = 270, and 450 gives (90 + 360) % 360 = 90.
            int normalized = (degrees % 360 + 360) % 360;
            ((J.p_2) entry.getValue()).f(normalized, -1);
        }
    }

    /**
     * Turns committed IME content into a ClipData payload and hands it to N_2.h for the view;
     * returns true only when that call returns null.
     */
    public boolean onCommitContent(k1.f_2 contentInfo, int flags, Bundle opts)
    {
        m.t_2 view = (m.t_2) target;
        int sdk = Build.VERSION.SDK_INT;

        // On API 25 and later, flag bit 1 triggers d(); if it throws, the failure is logged and
        // the content is rejected with false.
        if (sdk >= 25 && (flags & 1) != 0)
        {
            try
            {
                ((r0.g_2) contentInfo.M).d();
            }
            catch (Exception e)
            {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            Parcelable parcelable = (Parcelable) ((r0.g_2) contentInfo.M).b();
            // opts is copied, or created when null, so the caller's bundle never gains the extra.
            if (opts == null)
            {
                opts = new Bundle();
            }
            else
            {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }

        r0.g_2 inputContent;
        // The clip takes a() as its description and one item built from c().
        ClipData data = new ClipData((inputContent = (r0.g_2) contentInfo.M).a(), new ClipData.Item(inputContent.c()));
        m0.c_2 builder;

        // API 31 and later build through k1.f_2 and older versions through m0.d_2; both use source
        // code 2.
        if (sdk >= 31)
        {
            builder = new k1.f_2(data, 2);
        }
        else
        {
            m0.d_2 compatBuilder = new m0.d_2();
            builder = compatBuilder;
            compatBuilder.M = data;
            compatBuilder.N = 2;
        }

        builder.D(inputContent.e());
        builder.setExtras(opts);
        return N_2.h(view, builder.build()) == null;
    }

    /**
     * Stores or wires the completer according to kind and returns a label string naming the
     * operation.
     */
    @Override
    public Object k(R.i completer)
    {
        switch (this.kind)
        {
            case 1:
            {
                q1.a_2 future = (q1.a_2) target;
                E.f_2.e(false, future, completer, z.c_2.u());
                return "nonCancellationPropagating[" + future + "]";
            }


            case 2:
            {
                J.o_2 settable = (J.o_2) target;
                settable.p = completer;
                return "SettableFuture hashCode: " + settable.hashCode();
            }

            case 3:
            {
                ((J.q_2) target).V = completer;
                return "SurfaceOutputImpl close future complete";
            }


            case 8:
            {
                ((N.v_2) target).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }

            case 12:
            {
                s.l_2 cameraControl = (s.l_2) target;
                // Defers the session update to cameraControl's executor M, passing the completer
                // into a q_2 task with code 25.
                cameraControl.M.execute(new q_2(cameraControl, 25, completer));
                return "updateSessionConfigAsync";
            }

            case 15:
            {
                C_2 task = (C_2) target;
                c0_2 control = task.a_3.R;
                // If control.b is false the completer fails at once; otherwise a request with the
                // AE precapture trigger set to 1 is submitted, and G_2 completes the completer.
                if (!control.b)
                {
                    completer.b(new B.r_2("Camera is not active."));
                }
                else
                {
                    z_2 captureBuilder = new z_2();
                    captureBuilder.c = control.c;
                    captureBuilder.f = true;
                    W_2 options = W_2.i();
                    CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
                    Integer integer = 1;
                    options.n(r.a_2.V(key), integer);
                    captureBuilder.c(new r.a_2(24, B.Z_2.e(options)));
                    captureBuilder.b(new G_2(completer, 1));
                    control.a.m(Collections.singletonList(captureBuilder.d()));
                }
                // Runs in both branches, so task.b.b becomes true even when the camera is
                // inactive.
                task.b.b = true;
                return "AePreCapture";
            }

            case 16:
            {
                ((z_2) target).b(new G_2(completer, 0));
                return "submitStillCapture";
            }

            case 18:
            {
                ((J_2) target).a_3 = completer;
                return "waitFor3AResult";
            }

            default:
            {
                w.f_2 waiter = (w.f_2) target;
                waiter.d = completer;
                return "WaitForRepeatingRequestStart[" + waiter + "]";
            }
        }
    }

    @Override
    public void onChanged(Object o)
    {
        ((s.x) target).h(o);
    }

    /**
     * Fixes kind to 16 with the builder z as target; h is not stored.
     */
    public CameraCallbackHandler(H_2 h, z_2 z)
    {
        kind = 16;
        target = z;
    }

    @Override
    public q1.a_2 apply(Object o)
    {
        int type = kind;
        Object source = target;

        // Kind 7 ignores the Void input and returns info.j; any other kind treats target as a
        // pipeline.
        switch (type)
        {
            case 7:
            {
                z.p_2 info = (z.p_2) source;
                Void v = (Void) o;
                return info.j;
            }


            default:
            {
                H_2 pipeline = (H_2) source;
                Boolean enabled = (Boolean) o;
                q1.a_2 result;
                // Only Boolean.TRUE registers a J_2 listener on the camera control, using the
                // pipeline timeout f, and returns the listener's future b; false or null yields
                // the constant E.h_2.N.
                if (Boolean.TRUE.equals(enabled))
                {
                    long timeout = pipeline.f;
                    s.l_2 cameraControl = pipeline.c;
                    F.c_2 checker = new F.c_2(11);
                    Set states = s.M_2.h;
                    J_2 resultListener = new J_2(timeout, checker);
                    cameraControl.a(resultListener);
                    result = resultListener.b;
                }
                else
                {
                    result = E.h_2.N;
                }
                return result;
            }
        }
    }
}
