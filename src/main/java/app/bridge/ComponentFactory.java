/*
 * Builds a ComponentInstance from a context, an object and an ordered set, and wraps any
 * ComponentCreationException from its constructor in a ComponentException for callers.
 */
package app.bridge;

import android.content.Context;

import java.util.LinkedHashSet;

import app.component.ComponentInstance;

import app.errors.ComponentException;
import app.errors.ComponentCreationException;

public final class ComponentFactory {
    public static ComponentInstance create(Context context, Object obj, LinkedHashSet linkedHashSet) throws ComponentException {
        try {
            return new ComponentInstance(context, obj, linkedHashSet);
        } catch (ComponentCreationException e) {
            throw new ComponentException(e);
        }
    }
}
