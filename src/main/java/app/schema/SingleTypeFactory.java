/*
 * Holds one shared instance of this O2.d_2 subclass, built with argument 1.
 */
package app.schema;

public final class SingleTypeFactory extends O2.d_2 {
    public static final SingleTypeFactory INSTANCE = new SingleTypeFactory(1);

    public SingleTypeFactory(int i) {
        super(i);
    }
}
