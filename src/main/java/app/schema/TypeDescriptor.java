/*
 * Describes a named schema type: a kind, an element count and, for each element, a name, a child
 * SchemaNode, a list from the registry and a boolean flag, turned into arrays when built from a
 * FieldRegistry. Index-based getters read those arrays directly, while indexOfName goes through
 * primaryCache, filled in the constructor from the element names. equals compares name, the
 * hashCodeLazy array, count and each child's title and type, and hashCode returns the value held
 * by getValue.
 */
package app.schema;

import C2.N_2;

import S1.p_2;
import S1.s_2;
import S1.t_2;
import S1.u_2;
import S1.v_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TypeDescriptor implements SchemaNode, C2.j {
    public final String name;
    public final O2.d_2 kind;
    /**
     * Element count used by getCount, equals and toString; the per-element arrays come from the
     * registry lists rather than from this number.
     */
    public final int arity;
    public final HashSet serialNames;
    public final String[] elementNames;
    public final SchemaNode[] elementDescriptors;
    public final List[] elementAnnotations;
    public final boolean[] elementOptional;
    public final Map primaryCache;
    public final SchemaNode[] hashCodeLazy;
    public final R1.j getValue;

    public TypeDescriptor(String name, O2.d_2 kind, int arity, List cookieCache, FieldRegistry registry) {
        this.name = name;
        this.kind = kind;
        this.arity = arity;

        // The registry's element names feed both serialNames here and elementNames below.
        ArrayList names = registry.elementNames;
        f2.h_2.e(names, "<this>");
        HashSet set = new HashSet(v_2.n0(S1.i.h0(names, 12)));
        S1.g_2.t0(names, set);
        this.serialNames = set;

        // elementNames keeps the registry order, so getNameAt(i) gives the i-th name.
        this.elementNames = (String[]) names.toArray(new String[0]);
        this.elementDescriptors = N_2.c(registry.validators);
        this.elementAnnotations = (List[]) registry.valueTypes.toArray(new List[0]);

        // Flags are copied in list order, so element i's flag sits at index i and isEnabledAt
        // returns it.
        ArrayList requiredFlags = registry.requiredFlags;
        boolean[] isOptional = new boolean[requiredFlags.size()];
        int index = 0;
        Iterator flagIterator = requiredFlags.iterator();
        while (flagIterator.hasNext()) {
            isOptional[index++] = ((Boolean) flagIterator.next()).booleanValue();
        }
        this.elementOptional = isOptional;

        // Map each element name to its index
        String[] namesArray = this.elementNames;
        f2.h_2.e(namesArray, "<this>");
        t_2 indexRange = new t_2(0, new ValidatingCallable(3, namesArray));
        ArrayList indexPairs = new ArrayList(S1.i.h0(indexRange, 10));
        u_2 iterator = (u_2) indexRange.iterator();
        while (iterator.M.hasNext()) {
            s_2 indexed = (s_2) iterator.next();
            indexPairs.add(new R1.f_2(indexed.b, indexed.a));
        }
        // indexOfName reads this map, so it is filled before the constructor returns.
        this.primaryCache = v_2.p0(indexPairs);

        this.hashCodeLazy = N_2.c(cookieCache);
        // hashCode returns the value held by getValue, which is built from this callable with case
        // 0 and this descriptor.
        ValidatingCallable validatingCallable = new ValidatingCallable(0, this);
        this.getValue = new R1.j(validatingCallable);
    }

    @Override
    public final int indexOfName(String name) {
        f2.h_2.e(name, "name");
        // Looks the name up in primaryCache rather than scanning elementNames.
        Integer index = (Integer) this.primaryCache.get(name);
        // -3 marks an unknown name
        return index != null ? index.intValue() : -3;
    }

    @Override
    public final String getTitle() {
        return this.name;
    }

    @Override
    public final O2.d_2 getType() {
        return this.kind;
    }

    @Override
    public final int getCount() {
        return this.arity;
    }

    @Override
    public final String getNameAt(int index) {
        return this.elementNames[index];
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof TypeDescriptor) {
            SchemaNode otherNode = (SchemaNode) other;
            String otherTitle = otherNode.getTitle();
            // Both sides must share the name, have hashCodeLazy arrays equal element by element
            // under Arrays.equals, and report the same count before any child is compared.
            if (this.name.equals(otherTitle) && Arrays.equals(this.hashCodeLazy, ((TypeDescriptor) other).hashCodeLazy) && otherNode.getCount() == this.arity) {
                int index = 0;
                while (true) {
                    int count = this.arity;
                    if (index >= count) {
                        return true;
                    }
                    // Each index compares this descriptor's child title and type with the other's
                    // getChild result through f2.h_2.a; the first mismatch returns false, and with
                    // arity 0 the checks above decide alone.
                    if (!f2.h_2.a(this.elementDescriptors[index].getTitle(), otherNode.getChild(index).getTitle())
                            || !f2.h_2.a(this.elementDescriptors[index].getType(), otherNode.getChild(index).getType())) {
                        return false;
                    }
                    index++;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isRepeated() {
        // Always false for this descriptor, whatever its elements are.
        return false;
    }

    @Override
    public final Set getSerialNames() {
        return this.serialNames;
    }

    @Override
    public final List getAnnotations() {
        // Every descriptor returns the same p_2.L; per-element lists come from getChildren.
        return p_2.L;
    }

    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final int hashCode() {
        return ((Number) this.getValue.getValue()).intValue();
    }

    /**
     * Index i gives the i-th list from registry.valueTypes, not a child node; getChild returns the
     * node.
     */
    @Override
    public final List getChildren(int index) {
        return this.elementAnnotations[index];
    }

    @Override
    public final SchemaNode getChild(int index) {
        return this.elementDescriptors[index];
    }

    @Override
    public final boolean isEnabledAt(int index) {
        return this.elementOptional[index];
    }

    @Override
    public final String toString() {
        RenderFunction indexTransform = new RenderFunction(0, this);
        // Passes the indices from 0 to arity, the separator ", ", the name with an opening
        // parenthesis and a closing parenthesis to S1.g_2.o0, along with a RenderFunction of case
        // 0.
        return S1.g_2.o0(z.c_2.c0(0, this.arity), ", ", this.name + "(", ")", indexTransform, 24);
    }
}
