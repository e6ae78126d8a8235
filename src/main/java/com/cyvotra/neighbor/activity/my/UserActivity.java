/*
 * Lets the signed-in user view and edit their profile (nickname, gender, birthday, avatar) and
 * bind a payout account, keeping shared preferences as the saved copy. On start the views are
 * filled from preferences, and a background request refreshes those preferences and the session
 * cookie. Each edit calls getState, which compares the views and the sex and imgString fields with
 * the stored values and shows the submit button only when something differs. A new avatar goes
 * pick, crop, save, upload, and only the returned image path is kept until submit. uploadData
 * sends the whole profile, stores the server's reply, sets result code 20 and leaves the screen.
 */
package com.cyvotra.neighbor.activity.my;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.http.MapUtils;
import com.cyvotra.neighbor.http.RequestUtils;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateCoverUtils;
import com.cyvotra.neighbor.utils.FileUtils;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MaxEdLen;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料
 */
@SuppressLint("SimpleDateFormat")
public class UserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned the running activity in onCreate, giving other classes a static handle to it.
     */
    public static UserActivity instance = null;

    private TextView mTitleCenterTv;
    private LinearLayout mTitleLayoutLeft;
    private ImageView mTitleLeftIv;
    private LinearLayout mTitleLayoutRight;
    private TextView mTitleRightTv;

    private RelativeLayout mLayoutIcon;
    private RoundedImageView2 mIvIcon;
    private Button mBtnBoy;
    private Button mBtnGirl;
    private EditText mEtName;
    private TextView mTvBirthday,mTvZfb,mtvyaoqingma;
    private ImageView mIvZfbArrow;
    //性别 1女 2男
    private String sex = "2";
    /**
     * Server-relative avatar path, without the host. It starts as the stored "userimg" value so
     * getState sees no change until a new upload replaces it.
     */
    private String imgString = "";

    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog dialog = null;
    /**
     * Parses the "year-month-day" string built in getDate, whose month and day may be a single
     * digit.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private String path = "";
    private String addressid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews finds the views that initEvents attaches listeners to, and
        // that the loadData callback writes the invitation code into.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitity_user);
        instance = this;
        initViews();
        initEvents();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_layout_right:
                // Submits only when some field differs from the stored profile. With no change the
                // tap hides the submit label instead.
                if(getState())
                {
                    mTitleRightTv.setVisibility(View.VISIBLE);
                    uploadData();
                }else{
                    mTitleRightTv.setVisibility(View.GONE);
                }
                break;
            case R.id.include_top_layout_left:
                onBackPressed();
                break;
            case R.id.user_layout_icon:
                pickImage();
                break;
            case R.id.user_data_bt_girl:
                mBtnGirl.setBackgroundResource(R.drawable.girl_yes);
                mBtnGirl.setTextColor(getResources().getColor(R.color.white));
                mBtnBoy.setBackgroundResource(R.drawable.gender_no);
                mBtnBoy.setTextColor(getResources().getColor(R.color.tv_text_gray));
                // The gender tap changes only the local sex field. getState then decides whether
                // the new choice differs from the stored "user_sex".
                sex = "1";
                if(getState())
                {
                    mTitleRightTv.setVisibility(View.VISIBLE);
                }else{
                    mTitleRightTv.setVisibility(View.GONE);
                }
                break;
            case R.id.user_data_bt_boy:
                mBtnBoy.setBackgroundResource(R.drawable.man_yes);
                mBtnBoy.setTextColor(getResources().getColor(R.color.white));
                mBtnGirl.setBackgroundResource(R.drawable.gender_no);
                mBtnGirl.setTextColor(getResources().getColor(R.color.tv_text_gray));
                sex = "2";
                if(getState())
                {
                    mTitleRightTv.setVisibility(View.VISIBLE);
                }else{
                    mTitleRightTv.setVisibility(View.GONE);
                }
                break;
            case R.id.user_data_tv_birthday:
                // getDate only shows the picker, so this check sees the birthday as it was before
                // the new pick. onDateSet runs the check again once a date is chosen.
                getDate();
                if(getState())
                {
                    mTitleRightTv.setVisibility(View.VISIBLE);
                }else{
                    mTitleRightTv.setVisibility(View.GONE);
                }
                break;
            case R.id.user_data_tv_zfb:
                // Only an unbound account, meaning an empty "user_account", opens the binding
                // screen. Once bound, the label shows the account and taps do nothing.
                if(SPUtils.get(UserActivity.this, "user_account", "").toString().equals(""))
                {
                    Intent intent = new Intent(UserActivity.this, BindZfbActivity.class);
                    intent.putExtra("type","1");
                    // Request code 100 makes onActivityResult reload the profile, so the label
                    // picks up a newly bound account.
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
        mTitleCenterTv.setText("我的账户");
        mTitleCenterTv.setVisibility(View.VISIBLE);

        mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);

        mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
        mTitleLeftIv.setVisibility(View.VISIBLE);

        mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
        mTitleRightTv.setText("提交");

        mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);

        //头像
        mLayoutIcon = (RelativeLayout) findViewById(R.id.user_layout_icon);
        mIvIcon = (RoundedImageView2) findViewById(R.id.user_iv_icon);
        // The avatar URL is the stored image host followed by the stored relative path, the same
        // pairing the upload reply uses.
        String imgPath = SPUtils.get(this, "userhost", "").toString() + SPUtils.get(this, "userimg", "").toString();
        Log.d("imgPath", imgPath);
        mIvIcon.setImageUrl(imgPath);
        imgString = SPUtils.get(this, "userimg", "").toString();

        mBtnBoy = (Button) findViewById(R.id.user_data_bt_boy);
        mBtnGirl = (Button) findViewById(R.id.user_data_bt_girl);
        mEtName = (EditText) findViewById(R.id.user_data_et_name);
        mTvBirthday = (TextView) findViewById(R.id.user_data_tv_birthday);

        // Only "1" selects the girl button. Any other stored value, including an empty one, shows
        // boy and sets sex to "2".
        if(SPUtils.get(UserActivity.this, "user_sex", "").toString().equals("1"))
        {
            mBtnGirl.setBackgroundResource(R.drawable.girl_yes);
            mBtnGirl.setTextColor(getResources().getColor(R.color.white));
            mBtnBoy.setBackgroundResource(R.drawable.gender_no);
            mBtnBoy.setTextColor(getResources().getColor(R.color.tv_text_gray));

            sex = "1";
        }else{
            mBtnBoy.setBackgroundResource(R.drawable.man_yes);
            mBtnBoy.setTextColor(getResources().getColor(R.color.white));
            mBtnGirl.setBackgroundResource(R.drawable.gender_no);
            mBtnGirl.setTextColor(getResources().getColor(R.color.tv_text_gray));

            sex = "2";
        }
        mEtName.setText(SPUtils.get(UserActivity.this, "login_name", "").toString());
        // Moves the cursor to the end of the prefilled nickname.
        mEtName.setSelection(mEtName.getText().length());

        mTvBirthday.setText(SPUtils.get(UserActivity.this, "user_bir", "").toString());

        // The watcher is attached after setText, so filling in the stored nickname does not run
        // the change check.
        mEtName.addTextChangedListener(textWatcher);

        mtvyaoqingma=(TextView) findViewById(R.id.user_data_tv_yaoqingma);

        mTvZfb = (TextView) findViewById(R.id.user_data_tv_zfb);
        mIvZfbArrow = (ImageView) findViewById(R.id.user_data_iv_zfb_arrow);
        // An empty "user_account" means no payout account is bound: the label prompts for binding
        // and the arrow shows. Otherwise the label shows the account and the arrow hides.
        if(SPUtils.get(UserActivity.this, "user_account", "").toString().equals(""))
        {
            mTvZfb.setText("去绑定");
            mIvZfbArrow.setVisibility(View.VISIBLE);
        }else{
            mTvZfb.setText(SPUtils.get(UserActivity.this, "user_account", "").toString());
            mIvZfbArrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        mTitleLayoutLeft.setOnClickListener(this);
        mTitleLayoutRight.setOnClickListener(this);
        mLayoutIcon.setOnClickListener(this);
        mBtnBoy.setOnClickListener(this);
        mBtnGirl.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mTvZfb.setOnClickListener(this);
    }

    /*
	 * load data
	 */
    @Override
    protected void loadData() {
        // Refreshes the stored profile from the server. Besides the cookie, only the invitation
        // code label is updated on screen. The other values go to preferences only, and getState
        // compares the edited views against them.
        FinalHttp fh = new FinalHttp();
        // The saved session cookie authenticates the request. Each successful reply replaces it.
        fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(this)
                .getAppVersionName());
        params.put("appid", Constant.APPID);
        fh.post(Constant.GETUSERIP, params, new AjaxCallBack<Object>() {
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
                String JsonStr = (String) t;
                // Logged with the "userpassword" field removed.
                LogUtil.d("--get--user-data--", withoutPassword(JsonStr));
                try {
                    JSONObject data = new JSONObject(JsonStr);
                    // getString throws when a key is missing. The preference writes before that
                    // key stay applied, the rest are skipped, and the exception is only printed.
                    if (data.getString("returncode").equals("1")) {
                        SPUtils.put(UserActivity.this, "login_name",data.getString("usernickname"));
                        SPUtils.put(UserActivity.this, "userdi",data.getString("userid"));
                        SPUtils.put(UserActivity.this, "userimg",data.getString("userheaderimagepath"));
                        SPUtils.put(UserActivity.this, "userhost",data.getString("compredimghost"));
                        SPUtils.put(UserActivity.this, "userphone",data.getString("usertelephone"));
                        SPUtils.put(UserActivity.this, "user_sex",data.getString("usersex"));
                        SPUtils.put(UserActivity.this, "user_bir",data.getString("userbirthday"));
                        SPUtils.put(UserActivity.this, "user_coin",data.getString("coin"));
                        SPUtils.put(UserActivity.this, "user_addressid",data.getString("userneighborhoodid"));

                        StringBuffer sb = new StringBuffer();
                        sb.append("Community_USIGN=");
                        sb.append(data.getString("key") + ";");
                        // Builds the cookie from the returned key and escapes "+". For example,
                        // key "ab+c" is stored as "Community_USIGN=ab%2Bc;".
                        String newCookie = sb.toString().replace("+", "%2B");
                        SPUtils.put(UserActivity.this, "cookie",newCookie);
                        mtvyaoqingma.setText(data.getString("userinvitationcode"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:" + errorNo);
            }
        });
    }

    @Override
    protected void pickImageResult(String filePath) {
        super.pickImageResult(filePath);
        cropImageUri(Uri.fromFile(new File(filePath)), 150, 150, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result carries the bitmap in the "data" extra because return-data is set. The
        // bitmap is written to a file and that file's path goes to onUpload.
        if (requestCode == 400 && data != null) {
            Bitmap bmap = data.getParcelableExtra("data");
            onUpload(FileUtils.saveBitmap(bmap));
        }
        // Runs after the binding screen closes, whatever its result code.
        if(requestCode == 100)
        {
            getUserData();
        }
    }

    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // aspectX and aspectY of 1 force a square crop box, and outputX/outputY set the returned
        // size.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    public void onUpload(String path) {
        // A null or empty path, for example when saving the bitmap returned none, is ignored and
        // nothing is uploaded.
        if (path == null || path.length() < 1)
            return;

        RequestUtils.getInstance().uploadImage(UserActivity.this, new RequestUtils.ImageUploadCallBack() {
            @Override
            public void error(String errorMsg) {
                showToast("上传失败");
            }

            @Override
            public void failed(int code, String message) {
                showToast("上传失败");
            }

            @Override
            public void progress(float uploadPercent) {
            }

            @Override
            public void completed(String json, Object AttachObject) {
                Log.d("uploadimgactivity", json);
                try {
                    JSONObject data = new JSONObject(json);
                    if (data.getString("returncode").equals("1")) {
                        // The new image is shown from host plus path, but only the relative path
                        // goes into imgString. That keeps it comparable with the stored "userimg"
                        // and is the value uploadData sends.
                        mIvIcon.setImageUrl(data.getString("thumbnailhost") + data.getString("thumbnailimageurl"));
                        imgString = data.getString("thumbnailimageurl");

                    } else {
                        showToast("上传失败");
                    }
                    // The check runs whether or not the upload succeeded, so the submit button
                    // reflects the current imgString.
                    if(getState())
                    {
                        mTitleRightTv.setVisibility(View.VISIBLE);
                    }else{
                        mTitleRightTv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, Constant.UPLOADIMGIP, path, MapUtils.create("userid", SPUtils.get(this, "userdi", "")));
    }

    public void uploadData()
    {
        // With no network the submit tap does nothing and shows no message.
        if (!NetConnect.isNetwork(UserActivity.this)) return;

        // The length check runs first and uses MaxEdLen's character count rather than
        // String.length. Counts above 10 are rejected.
        if(MaxEdLen.getCharacterNum(mEtName.getText().toString())>10)
        {
            showToast("昵称不合理，请输入1-10个字符");
            return ;
        }
        else if(mEtName.getText().toString().equals(""))
        {
            showToast("请输入昵称");
            return ;
        }
        else if(mTvBirthday.getText().toString().equals("") || mTvBirthday.getText().toString().equals("请设置"))
        {
            showToast("请设置出生日期");
            return ;
        }
        FinalHttp fh = new FinalHttp();
        fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(this)
                .getAppVersionName());
        params.put("appid", Constant.APPID);
        params.put("name", mEtName.getText().toString());
        params.put("sex", sex);
        params.put("birthday", mTvBirthday.getText().toString());
        // Sends the avatar's relative path: either the stored one or the path from the latest
        // successful upload.
        params.put("headerpath", imgString);
        params.put("userid", SPUtils.get(this, "userdi", "").toString());
        fh.post(Constant.UPDATEUSERIP, params, new AjaxCallBack<Object>() {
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
                String JsonStr = (String) t;
                LogUtil.d("--user-data--", withoutPassword(JsonStr));
                try {
                    JSONObject data = new JSONObject(JsonStr);
                    // On success the result is set before the preferences are rewritten, so the
                    // caller gets code 20 even if a later getString throws. This reply also stores
                    // the neighborhood name, which the profile-load replies do not.
                    if (data.getString("returncode").equals("1")) {
                        setData();
                        SPUtils.put(UserActivity.this, "login_name",data.getString("usernickname"));
                        SPUtils.put(UserActivity.this, "userdi",data.getString("userid"));
                        SPUtils.put(UserActivity.this, "userimg",data.getString("userheaderimagepath"));
                        SPUtils.put(UserActivity.this, "userhost",data.getString("compredimghost"));
                        SPUtils.put(UserActivity.this, "userphone",data.getString("usertelephone"));
                        SPUtils.put(UserActivity.this, "user_sex",data.getString("usersex"));
                        SPUtils.put(UserActivity.this, "user_bir",data.getString("userbirthday"));
                        SPUtils.put(UserActivity.this, "user_coin",data.getString("coin"));
                        SPUtils.put(UserActivity.this, "user_address",data.getString("userneighborhoodname"));
                        SPUtils.put(UserActivity.this, "user_addressid",data.getString("userneighborhoodid"));


                        StringBuffer sb = new StringBuffer();
                        sb.append("Community_USIGN=");
                        sb.append(data.getString("key") + ";");
                        String newCookie = sb.toString().replace("+", "%2B");
                        SPUtils.put(UserActivity.this, "cookie",newCookie);
                        // The screen closes only after a successful reply. On any other return
                        // code it stays open with the edits in place.
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:" + errorNo);
            }
        });

    }

    public void getDate()
    {
        DatePickerDialog.OnDateSetListener dateListeners = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. For example, 1990, 0, 5 becomes
                // "1990-1-5", which dateFormat parses before DateCoverUtils formats it for
                // display.
                String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                try {
                    String timer = DateCoverUtils.dateToStr(dateFormat.parse(dateString));
                    mTvBirthday.setText(timer);
                    if(getState())
                    {
                        mTitleRightTv.setVisibility(View.VISIBLE);
                    }else{
                        mTitleRightTv.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        // The picker always opens at 1 January 1990, not at the stored birthday.
        dialog = new DatePickerDialog(this, dateListeners, 1990,
                Calendar.JANUARY, 1);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialog);
        dialog.show();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // The check runs on every keystroke, so the submit button appears or disappears as the
            // nickname matches or differs from the stored one.
            if(getState())
            {
                mTitleRightTv.setVisibility(View.VISIBLE);
            }else{
                mTitleRightTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }
    };

    public boolean getState()
    {
        // Returns true when any of nickname, birthday, sex or avatar path differs from the stored
        // profile, and false only when all four match. The submit button's visibility follows this
        // result.
        if(SPUtils.get(UserActivity.this, "login_name", "").toString().equals(mEtName.getText().toString())
                && SPUtils.get(UserActivity.this, "user_bir", "").toString().equals(mTvBirthday.getText().toString())
                && SPUtils.get(UserActivity.this, "user_sex", "").toString().equals(sex)
                && SPUtils.get(UserActivity.this, "userimg", "").toString().equals(imgString))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public void setData()
    {
        Intent data = new Intent();
        // Result code 20 with an empty intent tells the calling screen that the profile was saved.
        setResult(20, data);
    }

    /**
     * Returns the JSON with the "userpassword" key removed, for logging. A reply that is not a
     * valid JSON object logs as an empty string.
     */
    private static String withoutPassword(String json) {
        try {
            JSONObject copy = new JSONObject(json);
            copy.remove("userpassword");
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Reloads the profile after binding. Unlike loadData it also stores "usermoney" and the payout
     * account, then refreshes the binding label.
     */
    public void getUserData()
    {
        FinalHttp fh = new FinalHttp();
        fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
        params.put("appid", Constant.APPID);
        fh.post(Constant.GETUSERIP, params, new AjaxCallBack<Object>() {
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
                String JsonStr = (String) t;
                LogUtil.d("--get--user-data--", withoutPassword(JsonStr));
                try {
                    JSONObject data = new JSONObject(JsonStr);
                    if (data.getString("returncode").equals("1")) {
                        SPUtils.put(UserActivity.this, "login_name",data.getString("usernickname"));
                        SPUtils.put(UserActivity.this, "userdi",data.getString("userid"));
                        SPUtils.put(UserActivity.this, "userimg",data.getString("userheaderimagepath"));
                        SPUtils.put(UserActivity.this, "userhost",data.getString("compredimghost"));
                        SPUtils.put(UserActivity.this, "userphone",data.getString("usertelephone"));
                        SPUtils.put(UserActivity.this, "user_sex",data.getString("usersex"));
                        SPUtils.put(UserActivity.this, "user_bir",data.getString("userbirthday"));
                        SPUtils.put(UserActivity.this, "user_coin",data.getString("coin"));
                        SPUtils.put(UserActivity.this, "user_money",data.getString("usermoney"));
                        // A null or absent "alipay" is stored as an empty string, which the label
                        // logic below treats as unbound.
                        SPUtils.put(UserActivity.this, "user_account",data.isNull("alipay") ? "" : data.getString("alipay"));

                        StringBuffer sb = new StringBuffer();
                        sb.append("Community_USIGN=");
                        sb.append(data.getString("key") + ";");
                        String newCookie = sb.toString().replace("+", "%2B");
                        SPUtils.put(UserActivity.this, "cookie",newCookie);

                        // Repeats the label logic from initViews, using the newly stored account.
                        if(SPUtils.get(UserActivity.this, "user_account", "").toString().equals(""))
                        {
                            mTvZfb.setText("去绑定");
                            mIvZfbArrow.setVisibility(View.VISIBLE);
                        }else{
                            mTvZfb.setText(SPUtils.get(UserActivity.this, "user_account", "").toString());
                            mIvZfbArrow.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:" + errorNo);
            }
        });
    }
}
