/*
 * A callback that carries its context and receives a computation's result through resumeWith.
 */
package coroutines;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
