/*
 * A LinearLayout that always measures itself as a square, with its height taken from its width.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridItem extends LinearLayout {

	public GridItem(Context context, AttributeSet attrs, int defStyle,
                    int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public GridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridItem(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec gives the same limits on both sides, so a
		// width of 120 px also yields a height of 120 px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
