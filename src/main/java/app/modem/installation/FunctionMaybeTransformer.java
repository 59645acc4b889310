/*
 * Wraps a Kotlin Function1 as an RxJava MaybeTransformer so it can be passed to compose; apply
 * hands the upstream Maybe to the function and casts the result to MaybeSource.
 */
package app.modem.installation;

import io.reactivex.MaybeTransformer;

import kotlin.jvm.functions.Function1;

final class FunctionMaybeTransformer implements MaybeTransformer {
    private final Function1 function;

    FunctionMaybeTransformer(Function1 function) {
        this.function = function;
    }

    @Override
    public final io.reactivex.MaybeSource apply(io.reactivex.Maybe upstream) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(upstream, "upstream");
        return (io.reactivex.MaybeSource) this.function.invoke(upstream);
    }
}
