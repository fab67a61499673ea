/*
 * The context with no elements: fold returns the initial value, get gives null, minusKey returns
 * the same object and plus returns its argument, which makes it the identity when contexts are
 * combined. Each method still rejects null arguments.
 */
package coroutines;

import java.io.Serializable;

import functions.Operation;

import internal.NullChecks;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    /**
     * The private constructor leaves INSTANCE as the only instance made in code.
     */
    private EmptyCoroutineContext() {
    }

    @Override
    public <R> R fold(R r, Operation<? super R, ? super Element, ? extends R> operation) {
        NullChecks.checkNotNullParameter(operation, "operation");
        return r;
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        NullChecks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override // coroutines.CoroutineContext
    public CoroutineContext minusKey(Key<?> key) {
        NullChecks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override // coroutines.CoroutineContext
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        NullChecks.checkNotNullParameter(coroutineContext, "context");
        return coroutineContext;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
