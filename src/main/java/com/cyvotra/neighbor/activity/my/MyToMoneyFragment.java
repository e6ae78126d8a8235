/*
 * Shows a paged, pull-to-refresh list of listings fetched from the list endpoint with type "1" and
 * isme "1", and lets each row be deleted or opened. onCreateView builds the views and requests
 * page 1; pull-down and pull-up set isTop and pageindex and then call getProjectData, whose JSON
 * reply goes through JsonStr into the shared cList that HomeListAdapter reads. isTop decides
 * whether a reply replaces or extends cList, and pageindex is stepped back when a load-more does
 * not succeed. A delete posts the item id and, once the server confirms, reloads page 1. Each
 * row's images go through a HomeHdImgAdapter that opens BigPhotoActivity.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.home.BigPhotoActivity;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.DialogUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the refresh and the load-more callbacks from the PullToRefreshLayout and owns the
 * list state that both adapters read.
 */
public class MyToMoneyFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {


    public PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 1-based page last requested. Load-more adds one, refresh and a confirmed delete reset it to
     * 1, and a load-more that fails, gets an error code or has no network takes it back by one.
     */
    int pageindex = 1;
    final int pagesize = 10;
    /**
     * Backing list of HomeListAdapter, created in initViews. It must exist before any response
     * arrives or the adapter is asked for its count.
     */
    private List<HomeListItemMode> cList;
    /**
     * Last reply parsed by JsonStr; only its entitys list is used.
     */
    private HomeDetailsListMode lMode;
    private ListView mListView;
    private HomeListAdapter adapter;
    /**
     * True when the next reply should replace cList (first load, refresh, after delete), false
     * when it should be appended (load-more). It also decides whether a failure rolls pageindex
     * back.
     */
    private boolean isTop = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_money, container, false);
        // initViews must run before the first request, because the response callbacks write to
        // cList and notify adapter, both of which are created there.
        initViews(view);
        initEvents();
        // Initial load of page 1. isTop starts true and pageindex starts at 1, so this matches
        // what a refresh would send.
        getProjectData("1", "10");
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initViews(View v) {

        mPullToRefreshLayout = ((PullToRefreshLayout) v.findViewById(R.id.refresh_view));
        mPullToRefreshLayout.setOnRefreshListener(this);

        cList = new ArrayList<HomeListItemMode>();
        mListView = (ListView) v.findViewById(R.id.my_money_listview);

        adapter = new HomeListAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Posts one page request with the cookie, app version, app id and fixed filters. The progress
     * dialog opens in onStart and is cancelled on both success and failure. With no network,
     * nothing is sent, and only a pending load-more is undone by decrementing pageindex.
     */
    public void getProjectData(String currentpage, String pagesize) {
        if (NetConnect.isNetwork(getActivity())) {

            FinalHttp fh = new FinalHttp();
            // The cookie is read from SPUtils under "cookie", defaulting to an empty string when
            // none is stored.
            fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
            final AjaxParams params = new AjaxParams();
            params.put("version", CheckVersionUtil.getInstance(
                    getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            params.put("categoryid", "0");
            params.put("currentpage", currentpage);
            params.put("pagesize", pagesize);
            params.put("order", "1");
            params.put("type", "1");
            params.put("isme", "1");
            LogUtil.d("---params--", params.toString());
            LogUtil.d("---url--", Constant.SERVERGETLISTIP);
            fh.post(Constant.SERVERGETLISTIP, params,
                    new AjaxCallBack<Object>() {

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
                            LogUtil.d("--home-list-data--", JsonStr);
                            try {
                                JSONObject data = new JSONObject(JsonStr);
                                // returncode "1" means a list to merge. "0" clears the rows only
                                // on a top load and leaves the list and pageindex alone otherwise.
                                // Any other code clears on a top load, undoes a load-more's page
                                // step and shows the server's msg. For example, a load-more that
                                // raised pageindex from 2 to 3 and gets an error goes back to 2,
                                // so the next pull asks for page 3 again.
                                if (data.getString("returncode").equals("1")) {
                                    JsonStr(JsonStr);
                                } else if (data.getString("returncode").equals("0")) {
                                    if (isTop) {
                                        cList.clear();
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (isTop) {
                                        cList.clear();
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (!isTop) pageindex--;
                                    showToast(data.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            System.out.println("errorNo:" + errorNo);
                            cancleDialog();
                            // Network failure: the dialog closes and a load-more's page step is
                            // undone, as in the error-code branch.
                            if (!isTop) pageindex--;
                        }

                    });
        } else if (!isTop) pageindex--;
    }

    /**
     * Parses the reply with Gson into HomeDetailsListMode using a TypeToken. Rows change only when
     * entitys is non-null and non-empty: a top load replaces them and a load-more appends them. A
     * refresh whose entitys is empty keeps the rows already shown.
     */
    public void JsonStr(String strJson) {
        Gson gson = new Gson();
        TypeToken<HomeDetailsListMode> token = new TypeToken<HomeDetailsListMode>() {
        };
        Type type = token.getType();
        lMode = gson.fromJson(strJson, type);
        if (lMode.entitys != null && lMode.entitys.size() > 0) {
            if (isTop) {
                cList.clear();
            }
            cList.addAll(lMode.entitys);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        // The Handler waits 1000 ms before acting. refreshFinish(0) closes the pull indicator
        // before the request even starts, and the progress dialog then covers the load itself.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(0);
                isTop = true;
                pageindex = 1;
                getProjectData(pageindex + "", "10");

            }
        }.sendEmptyMessageDelayed(0, 1000);


    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Same 1000 ms delay as a refresh. pageindex is raised before the request, for example
        // from 1 to 2, so page 2 is fetched and appended with isTop false.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(0);
                isTop = false;
                pageindex++;
                getProjectData(pageindex + "", "10");

            }
        }.sendEmptyMessageDelayed(0, 1000);

    }


    /**
     * Posts the item id with type "1" to the delete endpoint, without a progress dialog. On
     * returncode "1" it reloads page 1 as a top load, so the removed row disappears. Any other
     * code shows msg, and network failures are only printed. With no network, nothing happens.
     */
    public void deleteData(String id) {
        if (NetConnect.isNetwork(getActivity())) {

            FinalHttp fh = new FinalHttp();
            fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
            final AjaxParams params = new AjaxParams();
            params.put("version", CheckVersionUtil.getInstance(
                    getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            params.put("type", "1");
            params.put("id", id);
            fh.post(Constant.DEMANDDELETEIP, params,
                    new AjaxCallBack<Object>() {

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
                            LogUtil.d("--delete-money--data--", JsonStr);
                            try {
                                JSONObject data = new JSONObject(JsonStr);
                                if (data.getString("returncode").equals("1")) {
                                    isTop = true;
                                    pageindex = 1;
                                    getProjectData("1", "10");
                                } else {
                                    showToast(data.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            System.out.println("errorNo:" + errorNo);
                        }

                    });
        }
    }

    /**
     * Reads cList directly rather than a copy, so every change to cList has to be followed by
     * notifyDataSetChanged before the ListView next asks for a count or row.
     */
    public class HomeListAdapter extends BaseAdapter {

        LayoutInflater mInflater = null;

        public HomeListAdapter(Context cxt) {
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return cList.size();
        }

        @Override
        public Object getItem(int position) {
            return cList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is never reused, so no state
            // from a previous row carries over into this one.
            View view = mInflater.inflate(R.layout.item_home_details, null);
            RoundedImageView2 mIvIcon = ViewHolderUtils.get(view, R.id.item_home_details_iv_icon);
            ImageView mIvSex = ViewHolderUtils.get(view, R.id.item_home_details_iv_sex);
            ImageView mIvState = ViewHolderUtils.get(view, R.id.item_home_details_iv_state);
            TextView mTvName = ViewHolderUtils.get(view, R.id.item_home_details_tv_name);
            TextView mTvYear = ViewHolderUtils.get(view, R.id.item_home_details_tv_year);
            TextView mTvTime = ViewHolderUtils.get(view, R.id.item_home_details_tv_time);
            TextView mTvContext = ViewHolderUtils.get(view, R.id.item_home_details_tv_context);
            TextView mTvProject = ViewHolderUtils.get(view, R.id.item_home_details_tv_project);
            TextView mTvMoney = ViewHolderUtils.get(view, R.id.item_home_details_tv_money);


            TextView mTvJtdz = ViewHolderUtils.get(view, R.id.item_home_details_tv_jtdz);
            // Both Java null and the literal text "null" count as absent. In that case the
            // TextView keeps whatever its layout sets.
            if (cList.get(position).address != null && !cList.get(position).address.equals("null")) {
                mTvJtdz.setText(cList.get(position).address);
            }

            TextView mTvZwjs = ViewHolderUtils.get(view, R.id.item_home_details_tv_zwjs);
            TextView mTvXxsm = ViewHolderUtils.get(view, R.id.item_home_details_tv_xxsm);

            if (cList.get(position).selfintroduction != null && !cList.get(position).selfintroduction.equals("null")) {
                mTvZwjs.setText("自我介绍： " + cList.get(position).selfintroduction);
            }
            if (cList.get(position).servicecontent != null && !cList.get(position).servicecontent.equals("null")) {
                mTvXxsm.setText("详细说明： " + cList.get(position).servicecontent);
            }

            SGridView mGridView = ViewHolderUtils.get(view, R.id.home_hd_photo_gridView);

            // The image grid gets an adapter only when the item has images. Otherwise, the grid in
            // the newly inflated row stays without one.
            if (cList.get(position).imgentitys != null && cList.get(position).imgentitys.size() > 0) {

                HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(getActivity(), cList.get(position).imgentitys);
                mGridView.setAdapter(imgadapter);
            }


            RelativeLayout mLayoutDelete = ViewHolderUtils.get(view, R.id.item_home_details_layout_delete);
            // The delete area is shown on every row. Tapping it asks for confirmation, and only ok
            // calls deleteData.
            mLayoutDelete.setVisibility(View.VISIBLE);
            mLayoutDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.ShowDialog(new DialogUtil.CallBack() {

                        @Override
                        public void ok() {
                            // position is captured when the row is bound, but cList.get(position)
                            // is evaluated only when ok is pressed, so it reads whatever item sits
                            // at that index at that moment.
                            deleteData(cList.get(position).id);
                        }

                        @Override
                        public void cancle() {


                        }
                    }, getActivity(), "确定要删除吗");

                }
            });


            LinearLayout mLayoutAll = ViewHolderUtils.get(view, R.id.item_home_details_layout_all);
            mLayoutAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the item id, type "1" and myself "yes".
                    Intent intent = new Intent(getActivity(), HomeItemActivity.class);
                    intent.putExtra("id", cList.get(position).id);
                    intent.putExtra("type", "1");
                    intent.putExtra("myself", "yes");
                    startActivity(intent);
                }
            });
            mIvIcon.setImageUrl(cList.get(position).headerimg);

            // sex and servicestate must be non-null, because equals is called on them directly.
            // sex "1" selects the girl drawable and any other value selects man.
            if (cList.get(position).sex.equals("1")) {
                mIvSex.setBackgroundResource(R.drawable.girl);
            } else {
                mIvSex.setBackgroundResource(R.drawable.man);
            }

            // servicestate "0" shows the publishing badge. Any other value shows the failure
            // badge.
            if (cList.get(position).servicestate.equals("0")) {
                mIvState.setBackgroundResource(R.drawable.publishing);
            } else {
                mIvState.setBackgroundResource(R.drawable.failure);
            }
            mTvName.setText(cList.get(position).name);


            mTvYear.setText(cList.get(position).age + "岁");
            // createdate is turned into a long by DateUtil.string2Long and then formatted for
            // display by DateUtil.convertTimeToFormat.
            mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(cList.get(position).createdate)));
            mTvContext.setText(cList.get(position).title);

            // Price text is serviceprice plus the currency suffix, followed by the unit after
            // StringUtils.stringmReplace when a unit is present. For example, serviceprice "50"
            // with unit null gives "50元".
            if (cList.get(position).unit != null && !cList.get(position).unit.equals("null")) {

                mTvMoney.setText(cList.get(position).serviceprice
                        + "元" + StringUtils.stringmReplace(cList.get(position).unit));
            } else {
                mTvMoney.setText(cList.get(position).serviceprice + "元");
            }

            // Shown as category name followed by the neighborhood name in brackets, for example
            // "Cleaning [Oak]".
            mTvProject.setText(cList.get(position).categoryname + " [" + cList.get(position).neighborhoodname + "]");


            LinearLayout mLayoutXianshi = ViewHolderUtils.get(view, R.id.item_home_details_layout_xianshi);
            // This block is made visible on every row in this list. Its text is filled only when
            // xianshi is present.
            mLayoutXianshi.setVisibility(View.VISIBLE);
            TextView mTvXianshi = ViewHolderUtils.get(view, R.id.item_home_details_tv_xianshi);

            if (cList.get(position).xianshi != null && !cList.get(position).xianshi.equals("null")) {
                mTvXianshi.setText(cList.get(position).xianshi);
            }
            return view;
        }

    }

    /**
     * Adapter for one item's images. pSList holds their imgpath values in the same order as
     * imgList, so a grid position is also an index into pSList.
     */
    public class HomeHdImgAdapter extends BaseAdapter {

        LayoutInflater mInflater = null;
        private List<Imgentitys> imgList;
        private List<String> pSList;

        public HomeHdImgAdapter(Context cxt, List<Imgentitys> imgList) {
            mInflater = LayoutInflater.from(cxt);
            this.imgList = imgList;
            pSList = new ArrayList<String>();
            for (int i = 0; i < imgList.size(); i++) {
                // imgList must be non-null here, because size() is called on it while copying the
                // paths.
                pSList.add(imgList.get(i).imgpath);
            }
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // As in the outer adapter, convertView is ignored and each cell is inflated anew.
            View view = mInflater.inflate(R.layout.item_photo, null);
            SmartImageView mIvIcon1 = ViewHolderUtils.get(view, R.id.item_add_photo_iv);
            mIvIcon1.setImageUrl(imgList.get(position).thumbnailhost
                    + imgList.get(position).imgpath);
            mIvIcon1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes every path of this item, the tapped index as the "tag" string and the
                    // tapped image's comparedhost as "host". The cast succeeds because the
                    // constructor builds pSList as an ArrayList.
                    Intent intent = new Intent(getActivity(), BigPhotoActivity.class);
                    intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
                    intent.putExtra("type", "1");
                    intent.putExtra("tag", position + "");
                    intent.putExtra("host", imgList.get(position).comparedhost);
                    startActivity(intent);
                }
            });

            return view;
        }

    }


}
