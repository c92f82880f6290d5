package app.actions;

import android.view.View;

public final class BottomInsetListener implements m0.o_2 {
    public final int paddingOffset;

    public BottomInsetListener(int i) {
        this.paddingOffset = i;
    }

    @Override
    public final m0.t0_2 o(View v, m0.t0_2 insets) {
        f2.h_2.e(v, "v");
        // Bottom padding is the inset value plus paddingOffset, for example 48 + 16 = 64 px. The
        // other three paddings are kept.
        int paddingBottom = insets.a.f(2).d + this.paddingOffset;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), paddingBottom);
        // Returns the insets unchanged, so they keep propagating.
        return insets;
    }
}
