/*
 * Base for the app's activities: onCreate enables the push agent, stores the device token in
 * SPUtils under "device_token" and decodes a shared placeholder bitmap, and onResume and onPause
 * report each screen to the analytics agent. pickImage opens a gallery or camera choice, and the
 * result comes back through onActivityResult, which resolves a file path and passes it to
 * pickImageResult for subclasses to override. The camera path is kept in takePicture across
 * recreation. The toast and progress-dialog helpers each keep a single instance, so a new call
 * replaces the previous one.
 */
package com.cyvotra.neighbor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.dialog.ETDialog;
import com.cyvotra.neighbor.push.MyPushIntentService;
import com.cyvotra.neighbor.utils.FileUtils;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.PhotoUtils;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.widget.actionsheet.ActionSheet;
import com.cyvotra.neighbor.widget.actionsheet.Method;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public abstract class BaseActivity extends Activity
{

	/**
	 * Static, so one toast serves every activity; it is built on the application context, not on
	 * whichever activity showed it first.
	 */
	private static Toast mToast = null;
	public static Bitmap bimap;
	ETDialog progressDialog;
	/**
	 * Path returned by PhotoUtils.takePicture; onActivityResult reads it back for request code 1.
	 */
	protected String takePicture;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);
		LogUtil.d("device_token--" + device_token);
		System.out.println("device_token--" + device_token);
		SPUtils.put(this, "device_token", device_token);
		PushAgent.getInstance(this).onAppStart();
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_more_pic);
		// The camera path outlives a recreation while the camera app is in front.
		if (savedInstanceState != null)
		{
			takePicture = savedInstanceState.getString("takePicture");
		}

	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("takePicture", takePicture);
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长

	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showToast(String msg)
	{
		// Reusing the toast through setText replaces a message still on screen instead of queuing
		// a second toast.
		if (mToast == null)
		{
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		else
		{
			mToast.setText(msg);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);

		}
		mToast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		// 获取InputMethodManager，隐藏软键盘
		boolean handled = false;
		// While any view has focus, a touch only hides the soft keyboard and returns that call's
		// result; super.onTouchEvent runs only when nothing is focused.
		if (getCurrentFocus() != null)
		{
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			handled = mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		else
		{
			handled = super.onTouchEvent(motionEvent);
		}
		return handled;
	}

	protected void pickImage()
	{
		final ActionSheet actionSheet = new ActionSheet(this);

		// Index 0 opens the gallery; any other index starts the camera and keeps the returned path
		// for onActivityResult.
		actionSheet.show("选择图片", new String[]
		{ "相册", "相机" }, new Method.Action1<Integer>()
		{
			public void invoke(Integer idx)
			{
				actionSheet.hide();
				if (idx == 0)
				{
					PhotoUtils.selectPhoto(BaseActivity.this);
				}
				else
				{
					takePicture = PhotoUtils.takePicture(BaseActivity.this);
				}
			}
		});

	}

	protected void telePhone(String telephone)
	{
		// telephone must be non-null because equals is called on it; the literal text "null" is
		// treated like an empty value.
		if (telephone.equals("") || telephone.equals("null"))
		{
			showToast("没有电话号码");
		}
		else
		{
			final String aaStrings[] = StringUtils.String2Array(telephone);
			final ActionSheet actionSheet = new ActionSheet(this);
			actionSheet.show("拨打电话", aaStrings, new Method.Action1<Integer>()
			{
				public void invoke(Integer idx)
				{
					actionSheet.hide();
					// Each entry dials its own number.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + aaStrings[idx]));
					// ACTION_CALL places the call at once instead of opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					BaseActivity.this.startActivity(intent);

				}
			});
		}
	}

	/**
	 * This class does not call these hooks itself, so the subclass decides when they run.
	 */
	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void loadData();

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 expects a content URI in data and looks up its file path in the MediaStore DATA
		// column; code 1 ignores data and uses the path stored in takePicture.
		switch (requestCode)
		{
		case 0:
			if (data != null && resultCode == RESULT_OK)
			{
				if (data.getData() != null)
				{
					if (!FileUtils.isSdcardExist())
					{
						showToast("SD卡不可用,请检查");
						break;
					}
					Uri uri = data.getData();
					String[] proj =
					{ MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					String path = null;
					if (cursor != null)
					{
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Only the first row is read; a null path there shows a toast and skips
						// pickImageResult.
						if (cursor.getCount() > 0 && cursor.moveToFirst())
						{
							path = cursor.getString(column_index);
							if (path == null)
							{
								showToast("图片不可用");
								break;
							}
							pickImageResult(path);
						}
					}

					break;
				}
				break;
			}
			break;
		case 1:
			if (resultCode == RESULT_OK)
			{
				String path = getTakePicture();
				pickImageResult(path);
				break;
			}
			break;
		}
	}

	/**
	 * Empty by default; a subclass overrides it to receive the path from either the gallery branch
	 * or the camera branch.
	 */
	protected void pickImageResult(String path)
	{

	}

	public String getTakePicture()
	{
		return takePicture;
	}

	public void showProgressDialog()
	{
		// Any dialog already showing is dismissed first, so at most one ETDialog is open and the
		// next check always builds a fresh one.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null)
		{
			progressDialog = new ETDialog(this, R.style.CustomProgressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void cancleDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;

	}

	protected int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

}
