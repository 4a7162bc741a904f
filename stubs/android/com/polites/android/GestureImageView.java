// Stand-in for com.polites.android.GestureImageView (polites gesture-imageview library): a plain
// ImageView without the pinch-zoom and pan gestures.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
