/*
 * Text view that loads its typeface from an asset path held in a string resource, using the
 * regular face when constructed. It sets text, colour and size from resource ids in one call.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.R;

public final class ATARTextView extends AppCompatTextView {
    public ATARTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyRegularFont();
    }

    public final void applyBoldFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getResources().getString(R.string.main_font_bold)));
    }

    public final void applyRegularFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getResources()
                .getString(R.string.main_font_regular)));
    }

    public final void setTextFromResource(int id, int textSizeId, int colorId) {
        setTextAndStyle(getContext().getString(id), textSizeId, colorId);
    }

    /**
     * colorId and textSizeId are resource ids. The resolved dimension value is passed straight to
     * setTextSize.
     */
    public final void setTextAndStyle(String text, int textSizeId, int colorId) {
        setText(text);
        setTextColor(ContextCompat.getColor(getContext(), colorId));
        setTextSize(getContext().getResources().getDimension(textSizeId));
    }
}
