/*
 * Fragment counterpart of BaseActivity: it reports resume and pause to the analytics agent through
 * the host activity and offers the same toast, progress-dialog and call-picker helpers, each built
 * on getActivity().
 */
package com.cyvotra.neighbor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.dialog.ETDialog;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.widget.actionsheet.ActionSheet;
import com.cyvotra.neighbor.widget.actionsheet.Method;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment
{

	/**
	 * Static, so one toast is shared by every fragment; it is separate from the static toast in
	 * BaseActivity.
	 */
	private static Toast mToast = null;
	ETDialog progressDialog;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(getActivity()); // 统计时长

	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	public void showToast(String msg)
	{
		// Skipped while detached, because the toast takes its context from the host activity.
		if (getActivity() != null)
		{
			if (mToast == null)
			{
				mToast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			else
			{
				mToast.setText(msg);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.setDuration(Toast.LENGTH_SHORT);

			}
			mToast.show();
		}
	}

	/**
	 * Unlike showToast, this does not check for a host activity; an earlier dialog is dismissed
	 * first, so at most one stays open.
	 */
	public void showProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null)
		{
			progressDialog = new ETDialog(getActivity(),
					R.style.CustomProgressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog is held.
	 */
	public void cancleDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void telePhone(String telephone)
	{
		// Same rules as BaseActivity: empty or "null" shows a toast, and each number dials.
		if (telephone.equals("") || telephone.equals("null"))
		{
			showToast("没有电话号码");
		}
		else
		{
			final String aaStrings[] = StringUtils.String2Array(telephone);
			// The sheet is built on the host activity and startActivity below goes through the
			// fragment, so the fragment must still be attached when a number is tapped.
			final ActionSheet actionSheet = new ActionSheet(getActivity());
			actionSheet.show("拨打电话", aaStrings, new Method.Action1<Integer>()
			{
				public void invoke(Integer idx)
				{
					actionSheet.hide();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + aaStrings[idx]));
					startActivity(intent);

				}
			});
		}
	}

	/**
	 * Takes a View argument, unlike the activity version.
	 */
	protected abstract void initViews(View view);

	protected abstract void initEvents();

	protected abstract void loadData();

}
