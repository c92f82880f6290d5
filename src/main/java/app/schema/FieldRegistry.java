/*
 * Registers named elements under one registry name. Each name gets one entry in four parallel
 * lists, so a single index refers to the same element in all of them, and a set is used to reject
 * duplicates.
 */
package app.schema;

import D2.p_2;

import java.util.ArrayList;
import java.util.HashSet;

public final class FieldRegistry {
    public final String name;
    public final ArrayList elementNames;
    public final HashSet elementNameSet;
    public final ArrayList validators;
    public final ArrayList valueTypes;
    public final ArrayList requiredFlags;

    public FieldRegistry(String str) {
        this.name = str;
        this.elementNames = new ArrayList();
        this.elementNameSet = new HashSet();
        this.validators = new ArrayList();
        this.valueTypes = new ArrayList();
        this.requiredFlags = new ArrayList();
    }

    public static void register(FieldRegistry fieldRegistry, String str, p_2 validator) {
        fieldRegistry.getClass();
        // The set is updated first. Only a new name appends to all four lists, keeping them the
        // same length. A repeated name changes nothing and throws IllegalArgumentException with
        // the registry name.
        if (fieldRegistry.elementNameSet.add(str)) {
            fieldRegistry.elementNames.add(str);
            fieldRegistry.valueTypes.add(S1.p_2.L);
            fieldRegistry.requiredFlags.add(Boolean.FALSE);
            fieldRegistry.validators.add(validator);
            return;
        }
        throw new IllegalArgumentException(("Element with name '" + str + "' is already registered in " + fieldRegistry.name).toString());
    }
}
