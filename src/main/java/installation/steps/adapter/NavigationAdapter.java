/*
 * Builds a navigation menu from label-and-listener pairs. Items carrying a click listener become
 * tappable entries, and items without one become non-clickable group headings. getItemViewType
 * classifies each item as 0 or 1, onCreateViewHolder inflates the matching layout and sets enabled
 * and clickable from that type, and onBindViewHolder writes the label string and attaches the
 * item's listener.
 */
package installation.steps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevex.newtec.dialog.privevan.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

    private final List<NavigationItem> navigationItems;

    /**
     * Holds the row and its label text view, looked up once at creation.
     */
    public static final class NavigationViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView textView;

        public NavigationViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");

            this.view = view;

            TextView textViewItem = view.findViewById(R.id.textViewItemValue);
            Intrinsics.checkNotNullExpressionValue(textViewItem, "view.textViewItemValue");
            this.textView = textViewItem;
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final View getView() {
            return this.view;
        }
    }

    /**
     * One menu entry: a string resource id for the label and an optional tap action. A null action
     * marks the entry as a group heading.
     */
    public static final class NavigationItem {
        private final View.OnClickListener clickListener;
        private final int labelRes;

        public NavigationItem(int labelRes) {
            // Uses the defaults constructor with mask bit 2 set, which stands for "listener
            // omitted", so the item is built with a null listener.
            this(labelRes, null, 2, null);
        }

        public NavigationItem(int labelRes, View.OnClickListener clickListener) {
            this.labelRes = labelRes;
            this.clickListener = clickListener;
        }

        public final View.OnClickListener getClickListener() {
            return this.clickListener;
        }

        public final int getLabelRes() {
            return this.labelRes;
        }

        public NavigationItem(int labelRes, View.OnClickListener onClickListener,int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
            // When bit 2 of the mask is set, the passed listener is discarded and null is used
            // instead. Other bits have no effect.
            this(labelRes, (defaultsMask & 2) != 0 ? null : onClickListener);
        }
    }

    public NavigationAdapter(List<NavigationItem> navigationItems) {
        Intrinsics.checkNotNullParameter(navigationItems, "options");

        this.navigationItems = navigationItems;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        NavigationItem navigationItem = this.navigationItems.get(position);
        // labelRes must be a valid string resource id, or getString throws.
        holder.getTextView().setText(
                holder.getView().getContext().getString(navigationItem.getLabelRes()));
        // The listener goes on the text view, not the row root. For headings it is null, which
        // clears any listener left from an earlier bind.
        holder.getTextView().setOnClickListener(navigationItem.getClickListener());
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // Type 0 comes from getItemViewType for items that have a listener. Anything else gets the
        // group layout.
        boolean itemIsClickable = viewType == 0;
        int layoutRId = itemIsClickable ? R.layout.item_navigation : R.layout.item_navigation_group;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…layoutRes, parent, false)");
        // Heading rows are disabled and non-clickable, so they show no pressed state and ignore
        // taps on the row.
        view.setEnabled(itemIsClickable);
        view.setClickable(itemIsClickable);

        return new NavigationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.navigationItems.size();
    }

    // Items without a click listener are group headers.
    @Override
    public int getItemViewType(int position) {
        // Returns 0 for tappable entries and 1 for headings, matching the layout choice in
        // onCreateViewHolder. Swapping these values would give each kind the other's layout.
        return this.navigationItems.get(position).getClickListener() != null ? 0 : 1;
    }
}
