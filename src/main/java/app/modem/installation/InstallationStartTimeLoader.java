/*
 * Reads the installation start time from the application's data source; it is the Callable that
 * starts inspectModemConnection, so a missing start time fails that Single instead of flowing on
 * as null.
 */
package app.modem.installation;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;

import java.util.concurrent.Callable;

final class InstallationStartTimeLoader implements Callable<Long> {
   public static final InstallationStartTimeLoader INSTANCE = new InstallationStartTimeLoader();

   @Override
   public final Long call() {
      App app = App.instance;
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
      DataSource source = app.getDataSource();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(source, "App.INSTANCE.dataSource");
      Long startTime = source.getInstallationStartTime();
      // A null start time ends the call with a null-pointer exception.
      if (startTime == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
      }

      return startTime;
   }
}
