/*
 * Base for context elements that hold one fixed key and pass fold, get, minusKey and plus to
 * Element.DefaultImpls with themselves as the element. A subclass only has to hand its key to the
 * constructor, which rejects null.
 */
package coroutines;

import functions.Operation;

import internal.NullChecks;

public abstract class AbstractElement implements CoroutineContext.Element {
    private final CoroutineContext.Key<?> key;

    public AbstractElement(CoroutineContext.Key<?> key) {
        NullChecks.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R r, Operation<? super R, ? super Element, ? extends R> operation) {
        return Element.DefaultImpls.fold(this, r, operation);
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return Element.DefaultImpls.get(this, key);
    }

    @Override
    public Key<?> getKey() {
        return key;
    }

    @Override // coroutines.CoroutineContext
    public CoroutineContext minusKey(Key<?> key) {
        return Element.DefaultImpls.minusKey(this, key);
    }

    @Override // coroutines.CoroutineContext
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return Element.DefaultImpls.plus(this, coroutineContext);
    }
}
