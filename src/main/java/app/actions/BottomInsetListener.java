/*
 * Keeps a view's content clear of the navigation bar. Each time window insets arrive, the bottom
 * padding is set to the nav bar height plus a fixed offset.
 */
package app.actions;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class BottomInsetListener implements OnApplyWindowInsetsListener {
    public final int paddingOffset;

    public BottomInsetListener(int paddingOffset) {
        this.paddingOffset = paddingOffset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The padding is recomputed from the inset each time, not added to the old padding, so
        // repeated calls don't pile up. For example, a 48 px bar plus an offset of 16 gives 64.
        int paddingBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + this.paddingOffset;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), paddingBottom);
        // The insets are returned as received, not consumed, so child views still get them.
        return insets;
    }
}
