/*
 * Fixed set of composite kind constants, each its own instance built through AbstractKind.
 */
package app.schema;

public final class CompositeKind extends AbstractKind {
    /**
     * All four constants pass the same kind type 1 to the superclass.
     */
    public static final CompositeKind OBJECT = new CompositeKind(1);
    public static final CompositeKind ARRAY = new CompositeKind(1);
    public static final CompositeKind MAP = new CompositeKind(1);
    public static final CompositeKind POLYMORPHIC = new CompositeKind(1);

    public CompositeKind(int kindType) {
        super(kindType);
    }
}
