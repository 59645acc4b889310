/*
 * Decides for each error whether waitUntilOperational may try again: a WaitOperational state asks
 * the user, and any other error fails through.
 */
package app.modem.installation;

import android.content.Context;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

final class WaitErrorHandler implements io.reactivex.functions.Function {
   public static final WaitErrorHandler INSTANCE = new WaitErrorHandler();

   @Override
   public Object apply(Object o) {
      return retryOrFail((Throwable) o);
   }

   public final io.reactivex.Flowable<Long> retryOrFail(Throwable error) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
      io.reactivex.Flowable retryFlow;
      if (WaitOperationalPredicate.INSTANCE.isWaitOperational(error)) {
         // The context is requested from App when the error arrives, so the prompt depends on what
         // App holds at that moment.
         Context activityCtx = App.instance.requireContext();
         kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
         String message = activityCtx.getString(R.string.modem_not_ready);
         kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "activityCtx.getString(R.string.modem_not_ready)");
         // Through RetryDelayMapper, the user's answer becomes either a single retry signal or the
         // original error.
         retryFlow = PopupDialogsKt.promptRetry(message).flatMapPublisher(new RetryDelayMapper(error));
      } else {
         // Other errors pass on unchanged and end the retry loop.
         retryFlow = io.reactivex.Flowable.error(error);
      }

      return retryFlow;
   }
}
