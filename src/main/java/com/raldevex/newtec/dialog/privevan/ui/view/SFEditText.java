/*
 * An EditText that loads its typeface from the asset path named in a string resource at
 * construction. It also offers one call that sets text, colour and size together.
 */
package com.raldevex.newtec.dialog.privevan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.R;

public class SFEditText extends EditText {

    private Context context;

    public SFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        applyFont();

    }

    private void applyFont() {
        // A new Typeface is created for each instance from the asset path in main_font_regular.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                context.getResources().getString(R.string.main_font_regular));
        setTypeface(typeFace);
    }

    public void setStyledText(String text, int textSizeResource, int textColorResource) {
        setText(text);
        setTextColor(ContextCompat.getColor(context, textColorResource));
        // The size comes from a dimension resource and the colour from a colour resource id, both
        // resolved through the stored context.
        setTextSize(context.getResources().getDimension(textSizeResource));
    }

}
