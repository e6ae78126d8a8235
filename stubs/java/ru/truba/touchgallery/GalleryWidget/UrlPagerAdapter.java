// Stand-in for TouchGallery's ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter (not served by any
// registry): each page is an ImageView showing one URL's image.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(mContext);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(page);
		FinalBitmap.create(mContext).display(page, mResources.get(position));
		return page;
	}
}
