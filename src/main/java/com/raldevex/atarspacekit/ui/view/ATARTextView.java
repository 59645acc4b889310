package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.R;

public final class ATARTextView extends AppCompatTextView {
    public ATARTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every instance loads the regular typeface from assets at construction. The asset path
        // comes from a string resource.
        this.applyRegularFont();
    }

    public final void applyBoldFont() {
        Context context = getContext();
        AssetManager assetManager = context.getAssets();
        Context fontContext = getContext();
        Typeface typeface = Typeface.createFromAsset(assetManager, fontContext.getResources().getString(R.string.main_font_bold));
        setTypeface(typeface);
    }

    public final void applyRegularFont() {
        Context context = getContext();
        AssetManager assetManager = context.getAssets();
        Context fontContext = getContext();
        Typeface typeface = Typeface.createFromAsset(assetManager, fontContext.getResources()
                .getString(R.string.main_font_regular));
        setTypeface(typeface);
    }

    public final void setTextFromResource(int id, int textSizeId, int color) {
        String string = getContext().getString(id);
        setTextAndStyle(string, textSizeId, color);
    }

    /**
     * The colour argument is a colour resource id, not a colour value.
     */
    public final void setTextAndStyle(String text, int textSizeId, int color) {
        setText(text);
        setTextColor(ContextCompat.getColor(getContext(), color));
        Context context = getContext();
        // getDimension returns pixels, while setTextSize treats the value as sp. On scaled screens
        // the text therefore comes out larger than the dimension's nominal size.
        setTextSize(context.getResources().getDimension(textSizeId));
    }
}
