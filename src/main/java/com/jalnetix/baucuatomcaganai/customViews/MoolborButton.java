/*
 * A Button that loads a TTF font from the app's assets and sets it as its typeface when it is
 * built. Each of the three constructors runs the same steps after its super call, so buttons
 * inflated from XML and buttons built in code both get the font.
 */
package com.jalnetix.baucuatomcaganai.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MoolborButton extends Button{

	public MoolborButton(Context context) {
		super(context);
		// isInEditMode is true in the layout editor's preview, so only a running app loads the
		// font; each button builds its own Typeface, with no caching.
		if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/moolbor.ttf");
            setTypeface(myTypeface);
        }
	}
	public MoolborButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/moolbor.ttf");
            setTypeface(myTypeface);
        }
	}
	public MoolborButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(
                    getContext().getAssets(), "fonts/moolbor.ttf");
            setTypeface(myTypeface);
        }
		
	}

}
