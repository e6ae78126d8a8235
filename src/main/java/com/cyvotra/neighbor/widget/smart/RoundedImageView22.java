package com.cyvotra.neighbor.widget.smart;

import android.content.Context;
import android.util.AttributeSet;

/** The rounded avatar of list rows that an asimage.cache.ImageLoader fills. */
public class RoundedImageView22 extends RoundedImageView2 {

	public RoundedImageView22(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
