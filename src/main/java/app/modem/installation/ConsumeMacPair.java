package app.modem.installation;

import d.q;

final class ConsumeMacPair<T, R> implements c.a.c0.g_2<T, R> {
   public static final ConsumeMacPair INSTANCE = new ConsumeMacPair();

   @Override
   public Object a(Object o) {
      consume((d.j) o);
      return q.a;
   }

   /**
    * Discards the pair; only completion matters to callers.
    */
   public final void consume(d.j<String, String> it) {
      d.w.d.i.c(it, "it");
   }
}
