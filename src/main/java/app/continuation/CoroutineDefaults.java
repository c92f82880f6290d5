package app.continuation;

import app.scheduling.DefaultDispatcher;

public abstract class CoroutineDefaults {

    /**
     * Every use shares the single DefaultDispatcher.INSTANCE object.
     */
    public static final DefaultDispatcher DEFAULT_DISPATCHER = DefaultDispatcher.INSTANCE;

    static {
        // Touches CoroutineSettings so that its static initialization runs together with this class.
        int i = CoroutineSettings.INIT_VALUE;
    }
}
