/*
 * Discards a validated MAC pair and yields Kotlin's Unit, so the connection check reports only
 * success or failure, not the addresses.
 */
package app.modem.installation;

import kotlin.Unit;

final class ConsumeMacPair implements io.reactivex.functions.Function {
   public static final ConsumeMacPair INSTANCE = new ConsumeMacPair();

   @Override
   public Object apply(Object o) {
      consume((kotlin.Pair) o);
      return Unit.INSTANCE;
   }

   public final void consume(kotlin.Pair<String, String> it) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
   }
}
