/*
 * Starts a computation from an operation, its receiver and a completion continuation. It creates
 * the continuation without interception, wraps it through CoroutineIntrinsics.intercepted, and
 * resumes it once with a successful Unit outcome to run the first step.
 */
package coroutines;

import base.Outcome;
import base.Unit;

import functions.Operation;

import intrinsics.CoroutineIntrinsics;

import internal.NullChecks;

public final class CoroutineStarter {
    public static final <R, T> void startCoroutine(Operation<? super R, ? super Continuation<? super T>, ? extends Object> operation, R r, Continuation<? super T> completion) {
        NullChecks.checkNotNullParameter(operation, "<this>");
        NullChecks.checkNotNullParameter(completion, "completion");
        Continuation intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(operation, r, completion));
        Outcome.Companion companion = Outcome.COMPANION;
        intercepted.resumeWith(Outcome.of(Unit.INSTANCE));
    }
}
