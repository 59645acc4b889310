/*
 * Lets the user open a stored diagnostic report, chosen by its fetch time, as plain text or share
 * it as a gzip file. The factory stores the fetch time in the arguments, onCreate reads it, and
 * onCreateDialog shows a two-item list whose clicks reach the private actions through static
 * helpers. Both actions empty and recreate a diagnostic folder in the external cache, read the
 * report from Realm, write a file there and pass a FileProvider URI to a chooser. The text path
 * runs on the calling thread; the zip path writes on an IO thread and shares on the main thread.
 */
package dialogs.popup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.GzipUtils;
import app.sky.util.ImageSaver;
import app.store.model.DiagnosticReport;
import app.store.ops.InstallationStoreKt;

import io.reactivex.functions.Consumer;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class DiagnosticReportDialog extends DialogFragment {
   /**
    * Creates dialogs with the fetch time placed in their arguments.
    */
   public static final Factory FACTORY = new Factory(null);
   /**
    * Key of the report to load, and also the timestamp formatted into file names; it stays 0 when
    * there are no arguments.
    */
   private long fetchTime;
   private HashMap viewCache;
   private final SimpleDateFormat dateFormat;

   public DiagnosticReportDialog() {
      // Hour field uses "HH", a 24-hour clock; the milliseconds part keeps names distinct within
      // a second.
      this.dateFormat = new SimpleDateFormat("ddMMyy-HHmmss.SSS", Locale.ENGLISH);
   }

   /**
    * Static bridges that let the click listener and the RxJava callbacks reach private members.
    */
   public static final void shareAsZip(DiagnosticReportDialog dialog) {
      dialog.exportToZip();
   }

   public static final String getReportFileName(DiagnosticReportDialog dialog) {
      return dialog.buildReportName();
   }

   public static final Intent createZipShareIntent(DiagnosticReportDialog dialog, Uri uri) {
      return dialog.createShareIntent(uri);
   }

   public static final void openAsText(DiagnosticReportDialog dialog) {
      dialog.openReportAsText();
   }

   public static final Uri getUriForFile(DiagnosticReportDialog dialog, File file) {
      return dialog.getFileUri(file);
   }

   /**
    * Reads the payload on the calling thread and closes the realm before any background work. It
    * then writes the bytes to a .gz file on an IO thread and opens a share chooser on the main
    * thread. If no report matches fetchTime, only the realm is closed. Write failures are logged
    * and shown as a toast, and onErrorComplete keeps them from reaching subscribe.
    */
   private final void exportToZip() {
      // Removes files from any earlier action before this export starts.
      final File diagnosticDir = this.getDiagnosticDir();
      // The dialog has closed (and left its activity) by the time the file is written, so the
      // share goes through the activity's context.
      final Context context = this.requireContext();
      Realm realm = RealmProvider.openRealm();
      // The labelled block separates the found path, which returns inside it, from the not-found
      // path, which falls through to the final close.
      reportFound: {
         final byte[] payload;
         try {
            DiagnosticReport report = InstallationStoreKt.getDiagnosticReport(realm, this.fetchTime);
            if (report == null) {
               break reportFound;
            }
            payload = report.getPayload();
         } catch (Throwable e) {
            // Close the realm with the failure as cause, then let it propagate
            kotlin.io.CloseableKt.closeFinally(realm, e);
            throw e;
         }

         // Closed on the success path before the Single is built; only the payload byte array, not
         // the report object, is captured by the background callable.
         kotlin.io.CloseableKt.closeFinally(realm, null);
         io.reactivex.Single.fromCallable(new Callable() {
            @Override
            public final File call() throws IOException {
               ImageSaver.ensureDirectory(diagnosticDir);
               // The payload is written unchanged under a .gz name; the text path decompresses the
               // same bytes with GzipUtils.
               File zipFile = new File(diagnosticDir, DiagnosticReportDialog.getReportFileName(DiagnosticReportDialog.this) + ".gz");
               FilesKt.writeBytes(zipFile, payload);
               return zipFile;
            }
         }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new Consumer<File>() {
            @Override
            public final void accept(File zipFile) {
               DiagnosticReportDialog dialog = DiagnosticReportDialog.this;
               Intrinsics.checkExpressionValueIsNotNull(zipFile, "zipFile");
               // This authority string is the same one getFileUri uses, and it must match a
               // declared FileProvider authority for the URI to resolve.
               Intent intent = DiagnosticReportDialog.createZipShareIntent(dialog, androidx.core.content.FileProvider.getUriForFile(context, "com.example.privevan.provider", zipFile));
               String title = context.getString(R.string.share_diagnostic_report);
               Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.share_diagnostic_report)");

               try {
                  // When no app can take the share, the user sees a toast instead of a crash.
                  context.startActivity(Intent.createChooser(intent, title));
               } catch (ActivityNotFoundException e) {
                  Log.w("shareZipStartActivity", e.getMessage(), e);
                  Toast.makeText(context, context.getString(R.string.unable_to_share_diagnostic_report), Toast.LENGTH_LONG).show();
               }

            }
         }).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
               Log.e("exportToZip", error.getMessage(), error);
               Toast.makeText(context, context.getString(R.string.error_exporting_diagnostic_report), Toast.LENGTH_LONG).show();
            }
         }).ignoreElement().onErrorComplete().subscribe();
         return;
      }

      // Reached only when no report matched: the realm is closed and nothing else happens.
      kotlin.io.CloseableKt.closeFinally(realm, null);
   }

   /**
    * Example: fetch time 14:05:09.123 on 3 Feb 2021 gives "PriveVan-030221-140509.123".
    */
   private final String buildReportName() {
      StringBuilder builder = new StringBuilder();
      builder.append("PriveVan-");
      builder.append(this.dateFormat.format(new Date(this.fetchTime)));
      return builder.toString();
   }

   /**
    * Deletes the folder and its contents and recreates it on every call, so only the file from the
    * latest action remains.
    */
   private final File getDiagnosticDir() {
      Context context = this.requireContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
      File externalCacheDir = context.getExternalCacheDir();
      File diagnosticDir = new File(externalCacheDir, "diagnostic");
      FilesKt.deleteRecursively(diagnosticDir);
      diagnosticDir.mkdirs();
      return diagnosticDir;
   }

   /**
    * Used by the text path with text/plain.
    */
   private final Intent createViewIntent(Uri uri, String type) {
      // FLAG_GRANT_READ_URI_PERMISSION grants the receiving app read access to the content URI; without it the viewer
      // cannot open the file.
      Intent intent = (new Intent("android.intent.action.VIEW")).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Intrinsics.checkExpressionValueIsNotNull(intent, "Intent(Intent.ACTION_VIE…RANT_READ_URI_PERMISSION)");
      return intent;
   }

   /**
    * Puts the URI in EXTRA_STREAM and sets the MIME type.
    */
   private final Intent createSendIntent(Uri uri, String type) {
      Intent intent = (new Intent("android.intent.action.SEND")).putExtra("android.intent.extra.STREAM", uri).setType(type);
      Intrinsics.checkExpressionValueIsNotNull(intent, "Intent(Intent.ACTION_SEN…           .setType(type)");
      return intent;
   }

   /**
    * application/gzip matches the .gz file written by exportToZip.
    */
   private final Intent createShareIntent(Uri uri) {
      return this.createSendIntent(uri, "application/gzip");
   }

   /**
    * Runs entirely on the calling thread, the main thread when reached from the list click. It
    * decompresses the payload to a string with GzipUtils' defaults, writes it as UTF-8 to a .txt
    * temp file and opens a text/plain chooser. If no report matches, it only closes the realm.
    */
   private final void openReportAsText() {
      try {
         File diagnosticDir = this.getDiagnosticDir();
         // createTempFile inserts a generated part between prefix and suffix, so the file name
         // starts with the report name but is not equal to it.
         File outputFile = File.createTempFile(this.buildReportName(), ".txt", diagnosticDir);
         Realm realm = RealmProvider.openRealm();
         reportFound: {
            String reportText;
            try {
               DiagnosticReport report = InstallationStoreKt.getDiagnosticReport(realm, this.fetchTime);
               if (report == null) {
                  break reportFound;
               }

               reportText = GzipUtils.decompressToString$default(report.getPayload(), null, 2, null);
            } catch (Throwable e) {
               // Close the realm with the failure as cause, then let it propagate
               kotlin.io.CloseableKt.closeFinally(realm, e);
               throw e;
            }

            kotlin.io.CloseableKt.closeFinally(realm, null);
            Intrinsics.checkExpressionValueIsNotNull(outputFile, "outputFile");
            FilesKt.writeText(outputFile, reportText, kotlin.text.Charsets.UTF_8);
            Intent intent = this.createViewIntent(this.getFileUri(outputFile), "text/plain");
            String title = this.getString(R.string.open_diagnostic_report);
            Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.open_diagnostic_report)");

            try {
               this.startActivity(Intent.createChooser(intent, title));
            } catch (ActivityNotFoundException e) {
               Log.w("openDiagStartActivity", e.getMessage(), e);
               Toast.makeText(this.requireContext(), this.getString(R.string.unable_to_open_diagnostic_report), Toast.LENGTH_LONG).show();
            }
            return;
         }

         kotlin.io.CloseableKt.closeFinally(realm, null);
      } catch (Throwable thrown) {
         // Every failure, including an IOException from createTempFile before the realm opens,
         // reaches the click handler with its original type.
         throw rethrow(thrown);
      }
   }

   private final Uri getFileUri(File file) {
      Uri uri = androidx.core.content.FileProvider.getUriForFile(this.requireContext(), "com.example.privevan.provider", file);
      Intrinsics.checkExpressionValueIsNotNull(uri, "FileProvider.getUriForFi…N_ID + \".provider\", file)");
      return uri;
   }

   /**
    * The item order fixes the click indices: 0 opens as text, 1 shares the zip, and any other
    * index does nothing.
    */
   @Override
   public Dialog onCreateDialog(Bundle bundle) {
      String[] items = new String[]{this.getString(R.string.open_text), this.getString(R.string.share_compressed)};
      AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
      builder.setItems(items, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialogInterface, int which) {
            switch(which) {
            case 0:
               DiagnosticReportDialog.openAsText(DiagnosticReportDialog.this);
               break;
            case 1:
               DiagnosticReportDialog.shareAsZip(DiagnosticReportDialog.this);
            }

         }
      });
      builder.setCancelable(true);
      AlertDialog dialog = builder.create();
      Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
      return dialog;
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * The fetch time is read here, before onCreateDialog, so both actions see it.
    */
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.fetchTime = arguments.getLong("diagnosticFetchTime", 0L);
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as is; the return type only
      // lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Stores the time under diagnosticFetchTime, the key that onCreate reads.
       */
      public final DiagnosticReportDialog newInstance(long fetchTime) {
         DiagnosticReportDialog dialog = new DiagnosticReportDialog();
         Bundle arguments = new Bundle();
         arguments.putLong("diagnosticFetchTime", fetchTime);
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
