package app.modem.installation;

import c.a.m;

import d.w.c.l;

/**
 * Adapts a plain function into a compose transformer; its result must be a Maybe source.
 */
final class FunctionMaybeTransformer implements m {
    private final l function;

    FunctionMaybeTransformer(l function) {
        this.function = function;
    }

    @Override
    public final c.a.l a(c.a.j p0) {
        d.w.d.i.c(p0, "p0");
        return (c.a.l) this.function.c(p0);
    }
}
