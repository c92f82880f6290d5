/*
 * Read-only view of a schema node. It exposes indexed children, each with a name, child node,
 * annotations and enabled flag, plus the node's title, type, optionality and repetition.
 */
package app.schema;

import java.util.List;

public abstract interface SchemaNode {
    int getCount();

    SchemaNode getChild(int index);

    int indexOfName(String name);

    List getAnnotations();

    List getChildren(int index);

    String getNameAt(int index);

    String getTitle();

    O2.d_2 getType();

    boolean isEnabledAt(int index);

    boolean isOptional();

    boolean isRepeated();
}
