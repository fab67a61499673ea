/*
 * Key for an element subtype that is tied to a base key: matchesKey accepts either this key or the
 * base key, and tryCast applies the stored safeCast function to an element.
 */
package coroutines;

import functions.Transform;

import internal.NullChecks;

public abstract class KeyedElementKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final CoroutineContext.Key<?> baseKey;
    private final Transform<CoroutineContext.Element, E> safeCast;

    public KeyedElementKey(CoroutineContext.Key<B> key, Transform<? super CoroutineContext.Element, ? extends E> safeCast) {
        NullChecks.checkNotNullParameter(key, "baseKey");
        NullChecks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (Transform<CoroutineContext.Element, E>) (Transform) safeCast;
        // A KeyedElementKey passed as the base contributes its own base key, so nested keys all
        // point to the root: with keys A, B on A and C on B, C's baseKey is A.
        this.baseKey = key instanceof KeyedElementKey ? ((KeyedElementKey) key).baseKey : key;
    }

    public final boolean matchesKey(CoroutineContext.Key<?> key) {
        NullChecks.checkNotNullParameter(key, "key");
        return key == this || this.baseKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        NullChecks.checkNotNullParameter(element, "element");
        return this.safeCast.invoke(element);
    }
}
