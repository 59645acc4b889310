/*
 * Shows diagnostic reports as a list of one-line rows, each holding the report's fetch time and a
 * label picked by whether the report is complete. onCreateViewHolder inflates the row and the
 * holder looks up its text view once. onBindViewHolder fills that text and attaches a
 * DiagnosticReportClickListener. That listener publishes the report's fetch time on the shared
 * WizardEvents stream, so whatever subscribes there decides what the tap opens.
 */
package installation.steps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.model.DiagnosticReport;

import com.raldevex.newtec.dialog.privevan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DiagnosticReportsAdapter extends RecyclerView.Adapter<DiagnosticReportsAdapter.DiagnosticReportViewHolder> {

    /**
     * Holds the caller's list reference, so row count and contents follow that list as it stands
     * at each bind.
     */
    private List<? extends DiagnosticReport> diagnosticReports;
    private final SimpleDateFormat dateFormat;

    public DiagnosticReportsAdapter(List<? extends DiagnosticReport> diagnosticReports) {
        Intrinsics.checkNotNullParameter(diagnosticReports, "diagnosticReports");

        this.diagnosticReports = diagnosticReports;
        // Renders day.month.four-digit-year. then 24-hour hours:minutes. Locale.US fixes the
        // digits and symbols, while the time zone stays the device default. The one formatter
        // instance is reused for every row.
        this.dateFormat = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
    }

    @Override
    public int getItemCount() {
        return this.diagnosticReports.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(DiagnosticReportViewHolder diagnosticReportViewHolder, int position) {
        Intrinsics.checkNotNullParameter(diagnosticReportViewHolder, "holder");

        DiagnosticReport report = this.diagnosticReports.get(position);

        // The fetch time is read as epoch milliseconds, as Date(long) expects.
        String startDate = this.dateFormat.format(new Date(report.getFetchTime()));
        // A complete report is labelled with R.string.automatic, any other with R.string.manual.
        // The string is resolved through the row's own context, so it follows the current locale.
        String status = diagnosticReportViewHolder.getView().getContext().getString(
                report.isComplete() ? R.string.automatic : R.string.manual);
        Intrinsics.checkNotNullExpressionValue(status, "holder.view.context.getS…tic else R.string.manual)");
        // Row text is the formatted time followed by the label in parentheses.
        String text = startDate + " (" + status + ")";

        diagnosticReportViewHolder.getSummaryTextView().setText(text);
        // A fresh listener is set on each bind. When a row is recycled, this replaces the one
        // bound to the report the row showed before.
        diagnosticReportViewHolder.getView().setOnClickListener(
                new DiagnosticReportClickListener(report));
    }

    @Override
    public DiagnosticReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.diagnostic_reports_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DiagnosticReportViewHolder(view);
    }

    /**
     * Caches the row view and its summary text view, so binding does no view lookups.
     */
    public static final class DiagnosticReportViewHolder extends RecyclerView.ViewHolder {
        private final TextView summaryTextView;
        private final View view;

        public DiagnosticReportViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            this.view = view;

            TextView summaryTextView = view.findViewById(R.id.summaryTextView);
            Intrinsics.checkNotNullExpressionValue(summaryTextView,
                    "view.summaryTextView");
            this.summaryTextView = summaryTextView;
        }

        public final TextView getSummaryTextView() {
            return this.summaryTextView;
        }

        public final View getView() {
            return this.view;
        }
    }
}
