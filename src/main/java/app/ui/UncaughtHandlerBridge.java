/*
 * Passes a throwable to the thread pre-handler that Android exposes through a hidden static method
 * on Thread, and only on API levels 26 and 27. The reflective Method is looked up once and cached
 * in a volatile field. A failed lookup is cached as null, so later calls skip the lookup and do
 * nothing.
 */
package app.ui;

import app.coroutines.AbstractCoroutineContext;
import app.coroutines.CoroutineContext;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.continuation.ExceptionHandlerKey;

public final class UncaughtHandlerBridge extends AbstractCoroutineContext implements CoroutineContext {

    /**
     * Holds this object to mean the method has not been looked up yet. After the first lookup it
     * holds the Method or null.
     */
    private volatile Object preHandler = this;

    public UncaughtHandlerBridge() {
        super(ExceptionHandlerKey.INSTANCE);
    }

    public final void dispatchToPreHandler(Throwable th) throws IllegalAccessException, InvocationTargetException {
        Object obj;
        Method method;
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object obj2 = this.preHandler;
            if (obj2 != this) {
                method = (Method) obj2;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // A method that is not both public and static is dropped, because it is
                    // invoked with a null receiver.
                    method = Modifier.isPublic(method.getModifiers()) & Modifier.isStatic(method.getModifiers()) ? method : null;
                } catch (Throwable unused) {
                    method = null;
                }
                this.preHandler = method;
            }
            if (method != null) {
                obj = method.invoke(null, new Object[0]);
            } else {
                obj = null;
            }
            // A return value that is not an UncaughtExceptionHandler, including null, is ignored.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = obj instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) obj : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}
