/*
 * Button that, when inflated from XML, loads its typeface from the app asset whose path is held in
 * the main_font_bold string resource.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.raldevex.newtec.dialog.privevan.R;

public final class ATARButton extends AppCompatButton {
    public ATARButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.main_font_bold)));
    }
}
