/*
 * Carries one decoded scan text as a Runnable, so the handoff to the result page runs on the UI
 * thread it is posted to rather than on the analyzer's thread.
 */
package app.camera.ui;

import android.content.Intent;

import com.talralix.parent.ui.ScanActivity;
import com.talralix.parent.ui.bind.ScanResultActivity;

/**
 * Posted to the UI thread by ScanResultHandler with the first decoded text: opens the scan result
 * page with it as raw_payload and closes the scanner. Only kind 17 is constructed.
 */
public final class ScanResultRunnable implements Runnable {
    public final String text;
    public final int kind;
    public final ScanActivity activity;

    public ScanResultRunnable(String text, int kind, ScanActivity activity) {
        this.text = text;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ScanResultActivity.class).putExtra("raw_payload", text));
        // Finishing drops the scanner from the back stack, so going back from the result page
        // skips it.
        activity.finish();
    }
}
