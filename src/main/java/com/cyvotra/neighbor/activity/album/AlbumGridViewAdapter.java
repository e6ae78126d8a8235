/*
 * Grid adapter over image paths that lets the user toggle images on and off. image_source holds
 * one check drawable per position, R.drawable.toumin for unselected and R.drawable.xuanzhong for
 * selected. Tapping an image flips its mark and adds or removes its path in the static uploadImage
 * list. dataList is the caller's own list, so the caller changes it in place and then calls
 * update.
 */
package com.cyvotra.neighbor.activity.album;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class AlbumGridViewAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter instance shares one selection, and it stays filled after the
	 * activity closes until something clears it.
	 */
	public static List<String> uploadImage = new ArrayList<String>();
	private int photoSize = 0;
	private BaseActivity mContext;
	private DisplayMetrics dm;
	private ArrayList<String> dataList;
	private int[] image_source;

	private String takePicture = "";

	public AlbumGridViewAdapter(BaseActivity c, ArrayList<String> list,
			int pSize) {
		photoSize = pSize;
		System.out.println("photoSize3--" + photoSize);
		mContext = c;
		dataList = list;
		dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		image_source = new int[list.size()];
		for (int i = 0; i < dataList.size(); i++) {
			image_source[i] = R.drawable.toumin;
		}
	}

	public void update(ArrayList<String> list) {
		// The argument is not read; marks are sized from dataList's current size, and every mark
		// resets to unselected while uploadImage keeps its entries.
		image_source = new int[dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			image_source[i] = R.drawable.toumin;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_imageview, parent, false);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
		viewHolder.check = (ImageView) view.findViewById(R.id.check);
		view.setTag(viewHolder);
		String path = dataList.get(position);
		ImageManager2.from(mContext).displayImage(viewHolder.imageView, path,
				0, 100, 100);
		final int i = position;
		viewHolder.check.setImageResource(image_source[position]);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (image_source[i] == R.drawable.toumin) {
					// A new pick is refused once more than 8 - photoSize paths are held; with
					// photoSize 1 that happens when eight are already chosen.
					if (uploadImage.size() > (8 - photoSize)) {
						mContext.showToast("最多选择8张图片");
						return;
					}
					image_source[i] = R.drawable.xuanzhong;
					uploadImage.add(dataList.get(i));
					viewHolder.check.setImageResource(R.drawable.xuanzhong);
				} else {
					// remove(Object) drops the first entry equal to this path.
					if (uploadImage.size() > 0) {
						uploadImage.remove(dataList.get(i));
					}
					image_source[i] = R.drawable.toumin;
					viewHolder.check.setImageResource(R.drawable.toumin);
				}

			}
		});
		return view;
	}

	private class ViewHolder {
		public ImageView check;
		public ImageView imageView;
	}

	public int dipToPx(int dip) {
		// Rounds to the nearest pixel: 5 dip at density 1.5 gives 7.5 + 0.5 = 8.0, which is cast
		// to 8.
		return (int) (dip * dm.density + 0.5f);
	}

	public String getTakePicture() {
		return takePicture;
	}

}
