/*
 * Nine shared instances of this A2.d_2 subclass, all built with the same argument 1. They are
 * separate objects, so they can be told apart by identity even though they are constructed
 * identically.
 */
package app.schema;

import A2.d_2;

public final class TypeFactory extends d_2 {
    public static final TypeFactory FIRST = new TypeFactory(1);
    public static final TypeFactory SECOND = new TypeFactory(1);
    public static final TypeFactory THIRD = new TypeFactory(1);
    public static final TypeFactory FOURTH = new TypeFactory(1);
    public static final TypeFactory FIFTH = new TypeFactory(1);
    public static final TypeFactory SIXTH = new TypeFactory(1);
    public static final TypeFactory SEVENTH = new TypeFactory(1);
    public static final TypeFactory EIGHTH = new TypeFactory(1);
    public static final TypeFactory NINTH = new TypeFactory(1);

    public TypeFactory(int i) {
        super(i);
    }
}
