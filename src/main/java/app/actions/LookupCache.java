/*
 * Two process-wide static HashMaps, created empty and shared by every caller.
 */
package app.actions;

import java.util.HashMap;

public abstract class LookupCache {
    public static final HashMap deviceNames = new HashMap();
    public static final HashMap childNicknames = new HashMap();
}
