package app.modem.installation;

import android.content.Context;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

final class WaitErrorHandler<T, R> implements c.a.c0.g_2 {
   public static final WaitErrorHandler INSTANCE = new WaitErrorHandler();

   @Override
   public Object a(Object o) {
      return retryOrFail((Throwable) o);
   }

   /**
    * Only WaitOperational asks the user. Any other error fails the chain without a prompt.
    */
   public final c.a.f_2<Long> retryOrFail(Throwable error) {
      d.w.d.i.c(error, "error");
      c.a.f_2 retryFlow;
      if (WaitOperationalPredicate.INSTANCE.isWaitOperational(error)) {
         // This needs a live activity; the prompt cannot be shown from the background.
         Context activityCtx = App.INSTANCE.requireCurrentActivityContext();
         d.w.d.i.b(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
         String message = activityCtx.getString(R.string.modem_not_ready);
         d.w.d.i.b(message, "activityCtx.getString(R.string.modem_not_ready)");
         retryFlow = PopupDialogsKt.promptRetry(message).n(new RetryDelayMapper(error));
      } else {
         retryFlow = c.a.f_2.m(error);
      }

      return retryFlow;
   }
}
