package com.cyvotra.neighbor.widget.smart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvotra.neighbor.asimage.cache.ImageLoader;

/** An ImageView that loads its picture from a URL. */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		ImageLoader.load(this, url, 0, 0, false);
	}
}
