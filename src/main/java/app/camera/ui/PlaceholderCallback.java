/*
 * Keeps an int given at construction and overrides the three B.k_2 callbacks with bodies that take
 * no action, so any event passed to an instance is ignored.
 */
package app.camera.ui;

/**
 * Capture callback whose handlers do nothing.
 */
public final class PlaceholderCallback extends B.k_2 {
    public final int value;

    public PlaceholderCallback(int value) {
        this.value = value;
    }

    private final void releaseQuietly() {
    }

    private final void ignoreOutput(B.o_2 output) {
    }

    private final void ignoreInput(k1.e input) {
    }

    @Override
    public void a() {
        int value = this.value;
    }

    @Override
    public void b(B.o_2 output) {
        int value = this.value;
    }

    @Override
    public void c(k1.e input) {
        int value = this.value;
    }

}
