/*
 * Base type for kinds that passes its kind type straight to the superclass.
 */
package app.schema;

public abstract class AbstractKind extends O2.d_2 {
    public AbstractKind(int kindType) {
        super(kindType);
    }
}
