/*
 * Runs a screen for writing a second-hand market post: the user types the details and a price,
 * picks a pricing unit from an action sheet, chooses whether the phone number is public, and
 * attaches photos. Each photo is uploaded as soon as it is taken with the camera or picked from
 * the album. Each successful upload adds an entry to photoList, which feeds the grid and keeps a
 * trailing placeholder tile, and its compressed URL to pSList. On submit, uploadData validates the
 * form, joins pSList with "|" and posts everything; a returncode of "1" sets result 20 and closes
 * the screen. Taps outside the focused EditText hide the soft keyboard.
 */
package com.cyvotra.neighbor.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.album.AlbumActivity2;
import com.cyvotra.neighbor.activity.album.AlbumGridViewAdapter;
import com.cyvotra.neighbor.enity.ImageMode;
import com.cyvotra.neighbor.http.MapUtils;
import com.cyvotra.neighbor.http.RequestUtils;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MaxEdLen;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.PhotoUtils;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.widget.actionsheet.ActionSheet;
import com.cyvotra.neighbor.widget.actionsheet.Method;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手市场发帖
 *
 */
public class SecondMarketFabuActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTitleLayoutLeft, mTitleLayoutRight, mLayoutPhoto;
    private ImageView mTitleLeftIv;
    private TextView mTitleCenterTv, mTitleRightTv, mEtMoneyState;// 中间提示， 发送
    private Button mBtnPhoneYes, mBtnPhoneNo;
    private EditText mEtContext, mEtMoney;

    /**
     * Empty until a unit is picked in bottomMenu; the last option, "在详情里描述", is sent as an empty
     * unit.
     */
    private String moneyState = "";
    private String[] moneys = new String[]{"每次", "每小时", "每节课", "每天", "在详情里描述"};

    private GridView gridView;
    private GridViewAdapter photoAdapter;
    /**
     * Compressed image URLs in upload order, sent as the images field; the preview screen's result
     * replaces this list as a whole.
     */
    private List<String> pSList;
    /**
     * Grid entries; setPhoto and adapterNotify keep an entry with empty URLs at the end as the
     * "add photo" tile.
     */
    private List<ImageMode> photoList;

    /**
     * Sent as telispublic: "0" when the Yes button is selected, "1" when No; the default matches
     * Yes.
     */
    private String isPhone = "0";
    /**
     * Size of the current album batch, used by the upload callbacks to decide which one closes the
     * progress dialog.
     */
    private int photos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_market_fabu);
        // initViews must run first, because initEvents attaches listeners to the views it looks
        // up.
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_handle_et_money_state:
                // 计费方式选择
                bottomMenu("价格方式", moneys);
                break;
            case R.id.home_handle_phone_bt_yes: // 是
                mBtnPhoneYes.setBackgroundResource(R.drawable.yes);
                mBtnPhoneYes.setTextColor(getResources().getColor(R.color.white));
                mBtnPhoneNo.setBackgroundResource(R.drawable.no);
                mBtnPhoneNo.setTextColor(getResources().getColor(R.color.tv_text_gray));
                // Only this flag reaches the server; the button colours just mirror it.
                isPhone = "0";
                break;
            case R.id.home_handle_phone_bt_no: // 否
                mBtnPhoneYes.setBackgroundResource(R.drawable.no);
                mBtnPhoneYes.setTextColor(getResources().getColor(R.color.tv_text_gray));
                mBtnPhoneNo.setBackgroundResource(R.drawable.yes);
                mBtnPhoneNo.setTextColor(getResources().getColor(R.color.white));
                isPhone = "1";
                break;
            case R.id.include_top_layout_left:
                onBackPressed();
                break;
            case R.id.include_top_layout_right:
                uploadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
        mTitleCenterTv.setVisibility(View.VISIBLE);
        mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
        mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
        mTitleLeftIv.setVisibility(View.VISIBLE);

        mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
        mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
        mTitleRightTv.setVisibility(View.VISIBLE);
        mTitleRightTv.setText("提交");

        mBtnPhoneYes = (Button) findViewById(R.id.home_handle_phone_bt_yes);
        mBtnPhoneNo = (Button) findViewById(R.id.home_handle_phone_bt_no);
        mEtContext = (EditText) findViewById(R.id.home_handle_et_context);
        // Caps the details text at 4000 characters.
        MaxEdLen.lengthFilter(this, mEtContext, 4000, "");
        mEtMoney = (EditText) findViewById(R.id.home_handle_et_money);
        mEtMoneyState = (TextView) findViewById(R.id.home_handle_et_money_state);
        mLayoutPhoto = (LinearLayout) findViewById(R.id.item_add_photo_layout);

        mTitleCenterTv.setText("发布跳蚤信息");
        mLayoutPhoto.setVisibility(View.VISIBLE);
        // Creates both photo lists and the placeholder, so it must run before any upload callback
        // touches them.
        setPhoto();
    }

    @Override
    protected void initEvents() {
        mTitleLayoutRight.setOnClickListener(this);
        mTitleLayoutLeft.setOnClickListener(this);
        mEtMoneyState.setOnClickListener(this);
        mBtnPhoneYes.setOnClickListener(this);
        mBtnPhoneNo.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }


    public void uploadData() {
        // Without a network the method returns and shows nothing.
        if (NetConnect.isNetwork(SecondMarketFabuActivity.this)) {
            // Details and price are required, but the pricing unit is not, so the post can go out
            // with an empty unit.
            if (mEtContext.getText().toString().equals("")) {
                showToast("请输入详情说明");
            } else {
                if (mEtMoney.getText().toString().equals("")) {
                    showToast("请输入价格");
                } else {
                    StringBuffer sbBuffer = new StringBuffer();
                    int cc = pSList.size();
                    // Joins the URLs with "|" and no trailing separator, e.g. ["a","b","c"] gives
                    // "a|b|c"; an empty list gives "".
                    for (int i = 0; i < cc; i++) {
                        if (sbBuffer.toString().equals("")) {
                            sbBuffer.append(pSList.get(i));
                        } else {
                            sbBuffer.append("|");
                            sbBuffer.append(pSList.get(i));
                        }
                    }

                    FinalHttp fh = new FinalHttp();
                    // Sends the stored cookie, or "" if none is stored, as the request's cookie
                    // header.
                    fh.addHeader("cookie", SPUtils.get(SecondMarketFabuActivity.this, "cookie", "").toString());
                    AjaxParams params = new AjaxParams();
                    params.put("version",
                            CheckVersionUtil.getInstance(SecondMarketFabuActivity.this).getAppVersionName());
                    params.put("appid", Constant.APPID);
                    // The category and the type are fixed values for this kind of post.
                    params.put("categoryid", "0");
                    params.put("type", "4");
                    params.put("images", sbBuffer.toString());
                    params.put("content", mEtContext.getText().toString());
                    params.put("price", mEtMoney.getText().toString());
                    params.put("unit", moneyState.equals("在详情里描述") ? "" : moneyState);
                    params.put("telispublic", isPhone);
                    LogUtil.d("--params--", params.toString());
                    LogUtil.d("--url--", Constant.SERVERACTIVEADDIP);
                    fh.post(Constant.SERVERACTIVEADDIP, params, new AjaxCallBack<Object>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgressDialog();
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            String JsonStr = (String) t;
                            cancleDialog();
                            LogUtil.d("--home-seconde-data--", JsonStr);
                            try {
                                JSONObject object = new JSONObject(JsonStr);
                                // Any other returncode, or a body that cannot be parsed, only
                                // closes the dialog and leaves the form as it is.
                                if (object.getString("returncode").equals("1")) {
                                    // setResult is called before onBackPressed so that result 20
                                    // is delivered when the screen closes.
                                    setData();
                                    onBackPressed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                cancleDialog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            System.out.println("errorNo:" + errorNo);
                            cancleDialog();
                        }
                    });

                }
            }
        }
    }

    // 回调到主页面执行刷新操作
    public void setData() {
        Intent data = new Intent();
        // Result code 20 with an empty Intent tells the caller to refresh.
        setResult(20, data);
    }

    // 上传图片，添加图片的gridview
    public void setPhoto() {
        pSList = new ArrayList<String>();
        photoList = new ArrayList<ImageMode>();
        photoAdapter = new GridViewAdapter(this);
        gridView = (GridView) findViewById(R.id.item_add_photo_gridView);
        // Empty URLs mark this entry as the placeholder; adapterNotify and getView both rely on
        // that.
        ImageMode imageMode = new ImageMode();
        imageMode.compredimageurl = "";
        imageMode.thumbnailimageurl = "";
        photoList.add(imageMode);
        gridView.setAdapter(photoAdapter);

    }

    // 上传图片至server
    public void onUpload(String path, final int position, final String type) {
        // type "1" is a single camera photo; type "2" is an album batch in which position is the
        // image's index. Camera callbacks always close the dialog, but in a batch only the
        // callback for position photos - 1 does, even if earlier uploads are still running.
        showProgressDialog();
        // An empty or null path closes the dialog at once, and no request is made.
        if (path == null || path.length() < 1) {
            cancleDialog();
            return;
        }
        RequestUtils.getInstance().uploadImage(this, new RequestUtils.ImageUploadCallBack() {

            @Override
            public void progress(float f) {

            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                // In a batch of 3, photos is 3, so only the callback for position 2 closes the
                // dialog.
                if (type.equals("1")) {
                    cancleDialog();
                } else {
                    if (position == (photos - 1)) {
                        cancleDialog();
                    }

                }
            }

            @Override
            public void error(String errorMsg) {
                if (type.equals("1")) {
                    cancleDialog();

                } else {
                    if (position == (photos - 1)) {
                        cancleDialog();
                    }

                }
            }

            @Override
            public void completed(String content, Object object) {
                if (type.equals("1")) {
                    cancleDialog();
                } else {
                    if (position == (photos - 1)) {
                        cancleDialog();
                    }
                }
                Log.d("uploadimgactivity", content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Example: photoList [placeholder] becomes [placeholder, new] here, and
                    // adapterNotify then turns it into [new, placeholder].
                    if (json.getString("returncode").equals("1")) {
                        ImageMode imageMode = new ImageMode();
                        imageMode.compredimageurl = json.getString("compredimageurl");
                        imageMode.thumbnailimageurl = json.getString("thumbnailimageurl");
                        imageMode.compredhost = json.getString("compredhost");
                        imageMode.thumbnailhost = json.getString("thumbnailhost");
                        photoList.add(imageMode);
                        pSList.add(json.getString("compredimageurl"));
                        photoAdapter.adapterNotify();
                    } else {
                        showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This refresh runs whether or not the upload succeeded.
                photoAdapter.notifyDataSetChanged();
            }
        }, Constant.UPLOADIMGIP, path,
                MapUtils.create("userid", SPUtils.get(SecondMarketFabuActivity.this, "userdi", "")));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 returns a camera shot, 100 returns from the big-photo preview, and 200
        // returns from the album picker.
        switch (requestCode) {
            case 1: // 拍摄的照片
                if (resultCode == RESULT_OK) { // 判断是否成功
                    // getTakePicture returns the path that pickImage stored when it started the
                    // camera.
                    String path = getTakePicture();
                    showProgressDialog();
                    onUpload(path, 0, "1");
                }
                break;
            case 100: // 预览删除图片的回调结果
                // The preview returns dList, the compressed URLs that were deleted, and pSList,
                // the URLs that remain. photoList entries whose compressed URL appears in dList
                // are removed. The loop reads from the copy temp and removes by object, so each
                // removal does not shift the indexes being read.
                List<ImageMode> imageModes = new ArrayList<ImageMode>();
                List<ImageMode> temp = new ArrayList<ImageMode>();
                temp.clear();
                temp.addAll(photoList);
                List<String> dList = data.getStringArrayListExtra("dList");
                if (pSList.size() > 0) {
                    pSList.clear();
                }
                pSList = data.getStringArrayListExtra("pSList");
                int aa = photoList.size();
                for (int i = 0; i < aa; i++) {
                    for (int j = 0; j < dList.size(); j++) {
                        if (temp.get(i).compredimageurl.equals(dList.get(j))) {
                            photoList.remove(temp.get(i));
                        }
                    }
                }
                // Re-appends the placeholder and refreshes the grid.
                photoAdapter.adapterNotify();
                break;
            case 200: // 选择相册多张图片
                System.out.println("w");
                // AlbumGridViewAdapter.uploadImage is a static list of the paths chosen in the
                // album screen. photos is set before the loop so that every callback compares
                // against the full batch size.
                if (AlbumGridViewAdapter.uploadImage.size() > 0) {
                    System.out.println("g");
                    int aa2 = AlbumGridViewAdapter.uploadImage.size();
                    showProgressDialog();
                    photos = AlbumGridViewAdapter.uploadImage.size();
                    for (int i = 0; i < aa2; i++) {
                        System.out
                                .println(aa2 + "");
                        onUpload(AlbumGridViewAdapter.uploadImage.get(i), i, "2");
                    }

                }
                // Clearing the static list keeps the next album pick from uploading these paths
                // again.
                AlbumGridViewAdapter.uploadImage.clear();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden if the touch lands outside the focused EditText,
        // and the event is then dispatched normally. Any other action goes to the window first and
        // falls back to onTouchEvent when the window does not consume it.
        boolean isDispatched = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            isDispatched = super.dispatchTouchEvent(ev);
        } else {
            isDispatched = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }

        return isDispatched;
    }

    /**
     * Returns true only when v is an EditText and the touch is outside its window-relative bounds.
     * The comparisons are strict, so a touch exactly on an edge counts as outside. Example: a box
     * at (0,100) of size 300x50 with a touch at y=200 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 价格方式 底部菜单 弹出
    public void bottomMenu(final String title, final String[] strings) {
        // The chosen index selects the matching string, which is both stored and shown.
        final ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.show(title, strings, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer index) {
                actionSheet.hide();
                moneyState = strings[index];
                mEtMoneyState.setText(moneyState);
            }
        });
    }

    // 拍摄照片或从相册中选取
    @Override
    protected void pickImage() {
        // Option 0 opens the multi-select album and passes photoList.size(), which includes the
        // placeholder. Any other option starts the camera and keeps the photo path in takePicture
        // for request code 1.
        final ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.show("选择图片", new String[]{"相册", "相机"}, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer index) {
                actionSheet.hide();
                if (index == 0) {
                    // 打开相册，实现多张图片选择
                    Intent intent = new Intent(SecondMarketFabuActivity.this, AlbumActivity2.class);
                    intent.putExtra("photoSize", photoList.size());
                    startActivityForResult(intent, 200);

                } else {
                    // 拍摄照片
                    takePicture = PhotoUtils.takePicture(SecondMarketFabuActivity.this);
                }
            }
        });
    }

    // 图片gridview适配器
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Reads the outer activity's photoList directly, so every change to that list needs a
         * notify call.
         */
        LayoutInflater mInflater = null;

        public GridViewAdapter(Context cxt) {
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        // 适配器数据更新
        public void adapterNotify() {
            // Removes every entry whose thumbnail URL is empty, appends one new placeholder and
            // refreshes the grid, so the add tile ends up last.
            int bb = photoList.size();

            List<ImageMode> temp = new ArrayList<ImageMode>();
            temp.addAll(photoList);
            for (int i = 0; i < bb; i++) {
                if (temp.get(i).thumbnailimageurl.equals("")) {
                    photoList.remove(i);
                }
            }
            ImageMode imageMode = new ImageMode();
            imageMode.compredimageurl = "";
            imageMode.thumbnailimageurl = "";
            photoList.add(imageMode);
            photoAdapter.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for each position; convertView is never reused.
            convertView = mInflater.inflate(R.layout.item_photo, null);
            SmartImageView img = (SmartImageView) convertView.findViewById(R.id.item_add_photo_iv);


            // The placeholder shows the add icon; an uploaded image loads from its thumbnail host
            // plus its thumbnail path.
            if (photoList.get(position).compredimageurl.equals("")) {
                img.setBackgroundResource(R.drawable.icon_more_pic);
            } else {
                img.setImageUrl(
                        photoList.get(position).thumbnailhost + photoList.get(position).thumbnailimageurl);
            }
            /**
             * 点击 图片
             */
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoList.get(position).compredimageurl.equals("")) {
                        // The placeholder sits at position 8 only when 8 photos are already shown,
                        // so this stops a ninth photo from being added.
                        if (position == 8) {
                            showToast("最多上传8张图片");
                        } else {
                            pickImage();
                        }
                    } else {
                        // Opens the preview with all compressed URLs, the tapped index and the
                        // host; on return it delivers request code 100.
                        Intent intent = new Intent(SecondMarketFabuActivity.this, BigPhotoActivity.class);
                        intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
                        intent.putExtra("tag", position + "");
                        intent.putExtra("host", photoList.get(position).compredhost);
                        startActivityForResult(intent, 100);
                    }
                }
            });
            return convertView;
        }
    }


    @Override
    public String getTakePicture() {
        return takePicture;
    }
}
