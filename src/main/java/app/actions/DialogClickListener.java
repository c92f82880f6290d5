/*
 * Dispatches an alert dialog button click to one of three actions chosen by mode. Mode 0 hands a
 * URL to OtaDialogFragment.openDownload. Mode 1 stores the current time and a version name in
 * OtaPreferences. Any other mode passes an EditText's trimmed text to a callback.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talralix.parent.ota.OtaPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * target and value are cast in onClick to the types the mode needs, so the constructor must get
 * matching objects for its mode; a mismatch throws ClassCastException only when the button is
 * clicked.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object value;

    public DialogClickListener(Object target, int mode, Object value) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                OtaDialogFragment fragment = (OtaDialogFragment) target;
                String url = (String) value;
                fragment.openDownload(url);
                return;
            }
            case 1: {
                Context context = (Context) target;
                String version = (String) value;
                OtaPreferences prefs = new OtaPreferences(context);
                prefs.setLastRemindTime(System.currentTimeMillis());
                prefs.setRemindedVersion(version);
                return;
            }
            default: {
                Function1 callback = (Function1) target;
                EditText input = (EditText) value;

                // Hand the trimmed input text to the callback
                CharSequence text = StringsKt.trim((CharSequence) input.getText().toString());
                callback.invoke(text.toString());
                return;
            }
        }
    }
}
