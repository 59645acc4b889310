package app.modem.installation;

/**
 * Retry handler: every upstream error becomes a user prompt and resubscription is driven by the
 * answer.
 */
final class RetryErrorFlowMapper<T, R> implements c.a.c0.g_2<c.a.f_2<Throwable>, g.a.a_2<?>> {
    public static final RetryErrorFlowMapper INSTANCE;

    @Override
    public final c.a.f_2<Long> a(c.a.f_2<Throwable> errorFlow) {
        d.w.d.i.c(errorFlow, "errorFlow");
        return errorFlow.o(RetryAfterErrorMapper.INSTANCE);
    }

    static {
        RetryErrorFlowMapper instance = new RetryErrorFlowMapper();
        INSTANCE = instance;
    }
}
