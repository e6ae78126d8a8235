/*
 * Shows a single-section list of nearby shop discounts on one tab. onCreateView builds the views,
 * registers the pull-to-refresh listener, then posts a request for page 1 with ten items. JsonStr
 * parses the reply into ShopMode and fills the shared list field, capped at five entries, then
 * notifies GroupAdapter. GroupAdapter reads that same list and listsize: each cell shows one shop
 * and opens its details screen, and the section header shows a "more" arrow to the full business
 * list only when the reply held more than five entries. Pull and load-more gestures only close
 * their indicators after a delay.
 */
package com.cyvotra.neighbor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.cyvotra.neighbor.activity.home.BusinessDetailsActivity;
import com.cyvotra.neighbor.activity.home.BusinessListActivity;
import com.cyvotra.neighbor.adapter.SectionAdapter;
import com.cyvotra.neighbor.enity.ShopItemMode;
import com.cyvotra.neighbor.enity.ShopMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.utils.xUtilsImageLoader;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainTab03 extends BaseFragment implements OnClickListener, OnRefreshListener {

    /**
     * Page number sent as currentpage; it is read once at creation and is not advanced anywhere in
     * this class.
     */
    int pageindex = 1;
    /**
     * Items requested per page; it is converted to a string before it goes into the request
     * parameters.
     */
    final int pagesize = 10;

    private TextView mTitleCenterTv;

    /**
     * When true, a successful non-empty reply clears the previous items first; nothing here sets
     * it false, so each such reply replaces the list.
     */
    private boolean isTop = true;

    /**
     * 上啦加载消息刷新控件
     */
    public PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private GroupAdapter adapter;
    /**
     * Written by JsonStr and read by GroupAdapter on every count and cell, so both always see the
     * same items.
     */
    private List<ShopItemMode> list;

    private ShopMode mode;
    /**
     * Entry count of the last non-empty reply before the five-item cap; the header uses it to
     * decide whether to show the arrow.
     */
    private int listsize = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main03, container, false);
        initViews(view);
        initEvents();
        // Must run after initViews, because the reply handler writes into list and adapter, which
        // initViews creates.
        getData(pageindex + "", pagesize + "");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only a default branch exists, so clicks routed here do nothing.
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    protected void initViews(View v) {
        mTitleCenterTv = (TextView) v.findViewById(R.id.include_top_tv_center);

        mTitleCenterTv.setText("优惠");
        mTitleCenterTv.setVisibility(View.VISIBLE);

        // Created before the adapter is attached, since the ListView asks getCountForSection, and
        // so list.size(), as soon as setAdapter runs.
        list = new ArrayList<ShopItemMode>();
        mListView = (ListView) v.findViewById(R.id.business_list_listview);
        adapter = new GroupAdapter(getActivity());
        mListView.setAdapter(adapter);
        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
    }

    @Override
    protected void initEvents() {
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * 请求周边优惠数据
     */
    public void getData(String currentpage, String pagesize) {

        // When offline it shows a toast and returns before any dialog or request, leaving the
        // current items in place.
        if (!NetConnect.isNetwork(getActivity())) {
            this.showToast("当前无网络连接，请您在联网状态下连接");
            return;
        }

        FinalHttp fh = new FinalHttp();
        // The session cookie comes from the "cookie" key that MainTab04 rewrites on each resume;
        // when nothing is stored, an empty header value is sent.
        fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
        params.put("appid", Constant.APPID);
        params.put("pagesize", pagesize);
        params.put("currentpage", currentpage);
        // onStart shows the progress dialog; both onSuccess and onFailure cancel it, so it closes
        // whichever way the request ends.
        fh.post(Constant.DISCOUNTLISTIP, params, new AjaxCallBack<Object>() {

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
                // The response body is treated as a String, logged, then handed to JsonStr for
                // parsing.
                String JsonStr = (String) t;
                cancleDialog();
                LogUtil.d("--main3--data--", JsonStr);
                JsonStr(JsonStr);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:" + errorNo);
                cancleDialog();
            }

        });
    }

    /**
     * 解释json
     *
     * @param strJson
     */
    public void JsonStr(String strJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<ShopMode>() {
        }.getType();
        mode = gson.fromJson(strJson, type);
        // Only returncode "1" with a non-empty entitys changes the list; any other reply leaves
        // the current rows. Example: eight entities give listsize 8, the first five are added and
        // the header arrow appears; three entities give listsize 3, all three are added and the
        // arrow stays hidden.
        if (mode.returncode.equals("1")) {
            if (mode.entitys != null && mode.entitys.size() > 0) {
                if (isTop && list.size() > 0) {
                    list.clear();
                }
                listsize = mode.entitys.size();
                // 最多显示前5条
                if (mode.entitys.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        list.add(mode.entitys.get(i));
                    }
                } else {
                    list.addAll(mode.entitys);
                }
                // Redraws both the cells and the header, so the header picks up the new listsize.
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * No data is requested here; a Handler made on the UI thread waits 1000 ms and then calls
     * refreshFinish(0) to close the pull indicator.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Same pattern as onRefresh: after 1000 ms it only calls loadmoreFinish(0), and no further
     * page is fetched.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);

            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 附近店铺
     */
    public class GroupAdapter extends SectionAdapter {
        /**
         * Built from the constructor's context and used to inflate every cell and the header.
         */
        LayoutInflater mInflater = null;

        public GroupAdapter(Context cxt) {
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getSectionCount() {
            // One section, so the header appears once at the top and every row below it is an
            // entry of list.
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            return list.size();
        }

        @Override
        public View getCellView(View view, final int section, final int index) {

                // A new row layout is inflated on each call, and ViewHolderUtils then finds the
                // child views inside that row.
                view = mInflater.inflate(R.layout.item_main3_listview, null);

            ImageView iv = ViewHolderUtils.get(view, R.id.item_discount_iv_icon);
            TextView mTvName = ViewHolderUtils.get(view, R.id.item_discount_tv_title);
            TextView mTvContext = ViewHolderUtils.get(view, R.id.item_discount_tv_context);
            TextView mTvDistance = ViewHolderUtils.get(view, R.id.item_discount_tv_distance);
            TextView mTvDetails = ViewHolderUtils.get(view, R.id.item_discount_tv_details);
            TextView mTvf = ViewHolderUtils.get(view, R.id.item_discount_tv_f);
            ImageView mIvState = ViewHolderUtils.get(view, R.id.item_discount_iv);
            // The shop image URL is loaded asynchronously into the row's icon.
            xUtilsImageLoader loader = new xUtilsImageLoader(getActivity());
            loader.display(iv, list.get(index).ShopImage);
            mTvName.setText(list.get(index).ShopName);
            // A null fuliCount, or the literal text "null", is shown as zero; for example
            // fuliCount "3" becomes 共3个福利.
            if (list.get(index).fuliCount != null && !list.get(index).fuliCount.equals("null")) {
                mTvContext.setText("共" + list.get(index).fuliCount + "个福利");
            } else {
                mTvContext.setText("共0个福利");
            }
            mTvDistance.setText(list.get(index).distance);
            mTvDetails.setText(list.get(index).ShopInfo);
            mTvf.setText("已送出" + list.get(index).usedCount + "份");

            // Shoptype "1", "2" and "3" pick the food, shopping and life badge; any other value
            // leaves the badge as inflated.
            if (list.get(index).Shoptype.equals("1")) {
                mIvState.setBackgroundResource(R.drawable.food);
            } else if (list.get(index).Shoptype.equals("2")) {
                mIvState.setBackgroundResource(R.drawable.shopping);
            } else if (list.get(index).Shoptype.equals("3")) {
                mIvState.setBackgroundResource(R.drawable.life);
            }

            RelativeLayout mLayout = ViewHolderUtils.get(view, R.id.item_main3_discount_layout);

            // The listener reads list at click time by the captured index, then sends the shop's
            // id as "shopid" together with its ShopName.
            mLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
                    intent.putExtra("shopid", list.get(index).id);
                    intent.putExtra("ShopName", list.get(index).ShopName);
                    startActivity(intent);
                }
            });


            return view;
        }

        @Override
        public View getHeaderView(View view, int section) {

            view = mInflater.inflate(R.layout.include_main_tag, null);

            LinearLayout mLayout;
            ImageView mIv = ViewHolderUtils.get(view, R.id.include_main_tag_iv_arrow);
            mIv.setVisibility(View.VISIBLE);

            TextView mTv = ViewHolderUtils.get(view, R.id.item_main_tv_name);
            mTv.setText("周边优惠");

            mLayout = ViewHolderUtils.get(view, R.id.include_main_tag_layout_arrow);
            // The arrow and its click handler exist only when the reply had more than the five
            // entries shown, for example listsize 6.
            if (listsize > 5) {
                mLayout.setVisibility(View.VISIBLE);
                mLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BusinessListActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                mLayout.setVisibility(View.GONE);
            }


            return view;
        }

    }
}
