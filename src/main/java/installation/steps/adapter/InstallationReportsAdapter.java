/*
 * Lists installations as rows showing start time and MAC address, where at most one row is
 * expanded at a time to reveal results and diagnostic buttons. selectedPosition is the state
 * shared by binding and the row listeners. A tap rebinds the old and new rows so onBindViewHolder
 * redraws which one is expanded. A long press deletes the installation through the store, shifts
 * the selection and notifies the removal and the rows after it. The two buttons hand the
 * installation's start time to WizardEvents streams. recyclerView is captured on attach only to
 * run the fade transition.
 */
package installation.steps.adapter;

import android.os.Build;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.model.Installation;
import app.store.ops.InstallationStoreKt;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class InstallationReportsAdapter extends RecyclerView.Adapter<InstallationReportsAdapter.InstallationReportViewHolder> {

    private final List<Installation> installationReports;

    private RecyclerView recyclerView;
    private final SimpleDateFormat dateFormat;
    /**
     * Index of the expanded row, or -1 when none is. It must be kept in step with deletions,
     * because rows shift up.
     */
    private int selectedPosition;

    public InstallationReportsAdapter(List<? extends Installation> installationReports) {
        Intrinsics.checkNotNullParameter(installationReports, "installationReports");

        // Keeps the caller's list reference rather than a copy, so getItemCount reflects whatever
        // the list holds when asked.
        this.installationReports = (List<Installation>) installationReports;
        this.dateFormat = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
        this.selectedPosition = -1;
    }

    public static final class InstallationReportViewHolder extends RecyclerView.ViewHolder {
        private final ATARButton diagnosticButton;
        private final ATARButton resultsButton;
        private final TextView macAddressTextView;
        private final TextView startTimeTextView;
        private final View view;

        public InstallationReportViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            this.view = view;

            TextView startTimeTextView = view.findViewById(R.id.startTimeTextView);
            Intrinsics.checkNotNullExpressionValue(startTimeTextView,
                    "view.startTimeTextView");
            this.startTimeTextView = startTimeTextView;

            TextView macTextView = this.view.findViewById(R.id.macAddressTextView);
            Intrinsics.checkNotNullExpressionValue(macTextView, "view.macAddressTextView");
            this.macAddressTextView = macTextView;

            ATARButton resultsButton = this.view.findViewById(R.id.installationResultsBtn);
            Intrinsics.checkNotNullExpressionValue(resultsButton,
                    "view.installationResultsBtn");
            this.resultsButton = resultsButton;

            ATARButton diagnosticButton = this.view.findViewById(R.id.installationDiagnosticBtn);
            Intrinsics.checkNotNullExpressionValue(diagnosticButton,
                    "view.installationDiagnosticBtn");
            this.diagnosticButton = diagnosticButton;
        }

        public final ATARButton getDiagnosticButton() {
            return this.diagnosticButton;
        }

        public final ATARButton getResultsButton() {
            return this.resultsButton;
        }

        public final TextView getMacAddressTextView() {
            return this.macAddressTextView;
        }

        public final TextView getStartTimeTextView() {
            return this.startTimeTextView;
        }

        public final View getView() {
            return this.view;
        }
    }

    @Override
    public void onBindViewHolder(InstallationReportViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The flag and the position are captured by this bind's listeners, which is why rows after
        // a deletion must be rebound to refresh them.
        boolean isSelected = position == this.selectedPosition;
        holder.getView().setActivated(isSelected);
        // Both buttons are GONE rather than INVISIBLE on collapsed rows, so collapsed rows take no
        // space for them.
        holder.getResultsButton().setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.getDiagnosticButton().setVisibility(isSelected ? View.VISIBLE : View.GONE);

        Installation installation = this.installationReports.get(position);

        holder.getStartTimeTextView().setText(
                this.dateFormat.format(new Date(installation.getStartTime())));
        holder.getMacAddressTextView().setText(installation.getMacAddress());

        // Results can be opened only once an installation result exists. Disabling the button also
        // keeps a listener left from an earlier bind of this recycled row from firing.
        if (installation.getInstallationResult() != null) {
            holder.getResultsButton().setEnabled(true);
            holder.getResultsButton().setOnClickListener(
                    new InstallationResultsClickListener(installation));
        } else {
            holder.getResultsButton().setEnabled(false);
        }

        // Diagnostics are offered only when at least one diagnostic report is attached.
        if (!installation.getDiagnosticReports().isEmpty()) {
            holder.getDiagnosticButton().setEnabled(true);
            holder.getDiagnosticButton().setOnClickListener(
                    new InstallationDiagnosticClickListener(installation));
        } else {
            holder.getDiagnosticButton().setEnabled(false);
        }

        holder.getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Rebinds the previously expanded row so it collapses.
                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition);
                }
                // Tapping the expanded row collapses it, and tapping any other row selects it.
                // With row 2 expanded, a tap on row 5 rebinds row 2 collapsed and row 5 expanded.
                selectedPosition = isSelected ? -1 : position;
                notifyItemChanged(position);
                // The transitions framework is available from API 19, so older devices change
                // without animation.
                if (Build.VERSION.SDK_INT < 19)
                    return;
                // The fade animates the buttons appearing and disappearing while the notified rows
                // rebind.
                TransitionManager.beginDelayedTransition(recyclerView, new Fade());
            }
        });

        // A long press deletes the installation report.
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // FLAG_IGNORE_GLOBAL_SETTING vibrates even when the user has turned system haptic
                // feedback off.
                view.getRootView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

                // Keeps the selection on the same installation after the delete. With row 4
                // selected, deleting row 1 moves the selection to 3. Deleting the selected row
                // clears it, and deleting a later row leaves it alone.
                if (selectedPosition == position)
                    selectedPosition = -1;
                else if (selectedPosition > position)
                    selectedPosition--;

                // Size is read before the delete, so the range below counts rows as they stood
                // before removal.
                int initialSize = InstallationReportsAdapter.this.installationReports.size();
                Realm realm = installation.getRealm();
                Intrinsics.checkNotNullExpressionValue(realm, "installation.realm");
                // Deletes the installation by its start time, cascading to the related data in the
                // store.
                InstallationStoreKt.deleteInstallationCascading(realm, installation.getStartTime());
                notifyItemRemoved(position);
                // Rebind the following rows so their captured positions stay current.
                if (position < (initialSize - 1)) {
                    // With 5 rows and row 1 deleted, this rebinds 3 rows starting at 1, which are
                    // the former rows 2 to 4.
                    notifyItemRangeChanged(position, initialSize - 1 - position);
                }

                // Returning true consumes the long press, so the tap listener does not also toggle
                // the row.
                return true;
            }
        });
    }

    @Override
    public InstallationReportsAdapter.InstallationReportViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.installation_reports_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new InstallationReportsAdapter.InstallationReportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.installationReports.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");

        super.onAttachedToRecyclerView(recyclerView);
        // Saved for the transition started in the row tap listener.
        this.recyclerView = recyclerView;
    }
}
