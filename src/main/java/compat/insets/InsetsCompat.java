/*
 * Each static method forwards straight to a WindowInsetsAnimation, WindowInsets.Builder or
 * WindowInsetsController platform call, adding no checks or state of its own.
 */
package compat.insets;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class InsetsCompat {

    public static WindowInsetsAnimation.Bounds createBounds(Insets fromInsets,
                                                            Insets toInsets) {
        // Bounds holds the lower and upper insets that an inset animation moves between.
        return new WindowInsetsAnimation.Bounds(fromInsets, toInsets);
    }

    public static WindowInsetsAnimation createAnimation(int typeMask,
                                                        Interpolator interpolator, long durationMillis) {
        // typeMask selects the inset types the animation covers, and durationMillis is passed
        // through as given.
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    public static void noop() {

    }

    public static void setInsets(WindowInsets.Builder builder,
                                 int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void enableLightStatusBars(WindowInsetsController windowInsetsController) {
        // setSystemBarsAppearance(appearance, mask) changes only the bits in mask. Passing the
        // flag as both arguments sets light status bars, with dark icons, and leaves the other
        // appearance flags as they were.
        windowInsetsController.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void disableLightStatusBars(WindowInsetsController windowInsetsController) {
        // Passing 0 under the same mask clears only the light-status-bar bit.
        windowInsetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        );
    }

    public static void enableLightNavigationBars(WindowInsetsController windowInsetsController) {
        // The same set and clear rule is applied here and below to the navigation-bar bit.
        windowInsetsController.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

    public static void disableLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
        );
    }

}
