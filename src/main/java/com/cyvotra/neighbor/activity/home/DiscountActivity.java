/*
 * Implements a shake-for-a-prize screen. While the activity is resumed it listens to the
 * accelerometer, and a strong shake animates the image. When the animation ends, getDiscount plays
 * a sound and posts the request with the stored cookie. A reply with returncode "1" opens a dialog
 * whose button leads to the coin or discount screen, chosen by returntype. The sensor listener is
 * added in onResume and removed in onPause and onStop, and the SoundPool is released in onDestroy.
 */
package com.cyvotra.neighbor.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity implements OnClickListener,
		SensorEventListener {
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleCenterTv;

	private TextView mTvText;
	private ImageView miv;
	private SensorManager mSensorManager;

	private SoundPool soundPool;
	/**
	 * Set in onCreate to the most recently created instance. Nothing in this class clears it.
	 */
	public static DiscountActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("优惠劵");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mTvText = (TextView) findViewById(R.id.discount_tv_text);
		miv = (ImageView) findViewById(R.id.discount_iv);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// SoundPool(int maxStreams,int streamType, int srcQuality)
		// 第一个参数：int maxStreams:最多可以同时播放的流数量
		// 第二个参数：int streamType：流的类型，一般为STREAM_MUSIC
		// 第三个参数：int srcQuality：采样率转换器的质量。目前没有效果，建议为0
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// This is the only sample loaded into this pool. getDiscount plays it by the ID 1.
		soundPool.load(this, R.raw.dance, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
		
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Plays the sound first, even when offline, with full left and right volume, priority 0, no
	 * loop and normal rate, and only then checks the network. No progress dialog is opened here,
	 * although onSuccess calls cancleDialog.
	 */
	public void getDiscount() {
		//播放音效
		soundPool.play(1, 1, 1, 0, 0, 1); 
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.GETERNIEIP, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					final String JsonStr = (String) t;
					cancleDialog();
					LogUtil.d("---shark-discount-data--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						// The dialog opens only when returncode is "1". A missing strTitle,
						// strContent or returntype makes getString throw, and the catch below only
						// prints the error, so no dialog appears.
						if (data.has("returncode")
								&& data.getString("returncode").equals("1")) {
							getDiscounDialog(data.getString("strTitle"),
									data.getString("strContent"),
									data.getString("returntype"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed request is only printed, and the user sees no message.
					System.out.println("errorNo:" + errorNo);
				}
			});
		}
	}

	/**
	 * context is the content text shown in the number field. type picks the button's target. A
	 * fresh LayoutParams with x 0 and y -70 replaces the dialog window's attributes.
	 */
	public void getDiscounDialog(String title, String context, final String type) {
		final Dialog dialog = new Dialog(DiscountActivity.this,
				R.style.CustomDialog2);
		// 调整对话框位置
		Window win = dialog.getWindow();
		LayoutParams params = new LayoutParams();
		params.x = 0;
		params.y = -70;
		win.setAttributes(params);
		// 拿到Dialog布局文件的根视图
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_discount,
				null);
		// 把拿到的根视图添加进Dialog
		dialog.setContentView(v);
		// 设置点击屏幕外Dialog消失
		dialog.setCanceledOnTouchOutside(true);
		// 显示Dialog
		dialog.show();

		TextView mTvYhm = (TextView) v.findViewById(R.id.dialog_discount_tv_yhm);
		// The code field and the details field are hidden, so this dialog shows only the title and
		// the content.
		mTvYhm.setVisibility(View.GONE);

		TextView mTv = (TextView) v.findViewById(R.id.dialog_discount_tv_num);
		mTv.setText(context);
		TextView mtvTitle = (TextView) v.findViewById(R.id.dialog_discount_tv_title);
		mtvTitle.setText(title);
		
		TextView mTvContext = (TextView) v.findViewById(R.id.dialog_discount_tv_details);
		mTvContext.setVisibility(View.GONE);

		Button mBtnMyDis = (Button) v.findViewById(R.id.dialog_discount_bt_my_discount_list);
		
		// Type "1" opens MyCoinActivity and "2" opens MyDiscountActivity, and the dialog stays
		// open after either. Any other type hides the button.
		if (type.equals("1")) {
			mBtnMyDis.setVisibility(View.VISIBLE);
			mBtnMyDis.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DiscountActivity.this, MyCoinActivity.class);
					startActivity(intent);
				}
			});
		} else if (type.equals("2")) {
			mBtnMyDis.setVisibility(View.VISIBLE);
			mBtnMyDis.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DiscountActivity.this, MyDiscountActivity.class);
					startActivity(intent);
				}
			});
		} else {
			mBtnMyDis.setVisibility(View.GONE);
		}

		// 点击取消Dialog取消显示
		LinearLayout mLayoutDialog = (LinearLayout) v.findViewById(R.id.dialog_discount_layout);
		// The dialog also closes on an outside touch, set above.
		mLayoutDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here pairs with the removal in onPause, so shaking is only detected while
		// the screen is in front.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 当传感器精度改变时回调该方法，一般无需处理
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 当传感器的值改变时回调该方法，实现摇一摇效果的重点方法，通过该方法监听手机的三个方向的运动
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 获得传感器类型
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		// Acceleration includes gravity, about 9.8 m/s², so a phone at rest stays under 18 on
		// every axis. A reading of (2, 19.5, 9.8) passes because the Y axis exceeds 18. Each
		// reading over the limit loads and starts the animation again.
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// 当手机三个方向的运动超过18的时候
			if ((Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18 || Math
					.abs(values[2]) > 18)) {
				// 动画效果
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.myanim);
				miv.startAnimation(animation);
				// The listener is attached after startAnimation but before the animation ends, so
				// onAnimationEnd still triggers getDiscount.
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						getDiscount();
					}
				});
			}
		}
	}

	@Override
	protected void onStop() {
		// 为了不浪费用户的电量，在这里要关闭重力传感器的监听
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * 程序暂停的时候也取消监听
	 */
	@Override
	protected void onPause() {
		// 取消该Activity对重力传感器的监听
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded sound. getDiscount must not play after this.
		soundPool.release();
		super.onDestroy();
	}
}
