/*
 * Scalar kind constants, both passing kind type 1 to the superclass.
 */
package app.schema;

public final class ScalarKind extends O2.d_2 {
    public static final ScalarKind SCALAR = new ScalarKind(1);
    public static final ScalarKind SCALAR_NULLABLE = new ScalarKind(1);

    public ScalarKind(int kindType) {
        super(kindType);
    }
}
