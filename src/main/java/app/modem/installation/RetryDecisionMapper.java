package app.modem.installation;

/**
 * A yes answer emits one item, which resubscribes the chain; a no answer re-emits the original
 * error and ends it.
 */
final class RetryDecisionMapper<T, R> implements c.a.c0.g_2 {
    final Throwable error;

    RetryDecisionMapper(Throwable error) {
        this.error = error;
    }

    public final c.a.f_2<Long> retryOrError(Boolean doRetry) {
        d.w.d.i.c(doRetry, "doRetry");
        return doRetry ? c.a.f_2.u(0L) : c.a.f_2.m(error);
    }

    @Override
    public Object a(Object doRetry) {
        return this.retryOrError((Boolean) doRetry);
    }
}
