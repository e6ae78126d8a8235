/*
 * Lists system notices for the user's neighborhood page by page, with pull-to-refresh and
 * load-more. getMessageData posts the page number, page size and stored neighborhood id to
 * Constant.MSGLISTIP. A returncode of "1" hands the raw JSON to JsonStr, which parses it with Gson
 * into MessageXtMode and merges its entries into cList. The isTop flag, set by the refresh and
 * load-more handlers before each request, decides between replacing and appending, while pageindex
 * holds the page to ask for. MessageListAdapter renders cList directly and, on tap, opens a screen
 * chosen by each notice's noticetype.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.activity.home.SecondMarketDetailsActivity;
import com.cyvotra.neighbor.enity.MessageXtListMode;
import com.cyvotra.neighbor.enity.MessageXtMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 *
 * @ClassName: MessageXtFragment
 */
public class MessageXtFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    public PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 1-based number of the last requested page; a refresh resets it to 1 and each load-more adds
     * 1.
     */
    int pageindex = 1;
    final int pagesize = 10;
    private ListView mListView;
    private MessageXtMode mode;
    private MessageListAdapter adapter;
    /**
     * Backing list for MessageListAdapter, created in initViews. Responses change it in place and
     * then notify the adapter, so it must never be reassigned.
     */
    private List<MessageXtListMode> cList;
    /**
     * True when the next response should replace cList (first load and refresh); false when it
     * should be appended (load-more).
     */
    private boolean isTop = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_xt, container, false);
        initViews(view);
        initEvents();
        // Loads the first page of 10 right after the views exist. isTop starts true, so the result
        // replaces the empty list.
        getMessageData("1", "10");
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews(View v) {
        mListView = (ListView) v.findViewById(R.id.message_xt_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        cList = new ArrayList<MessageXtListMode>();
        adapter = new MessageListAdapter(getActivity());
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }


    public void getMessageData(String currentpage, String pagesize) {
        // Without a network connection nothing is sent, no dialog appears and the list stays as it
        // is.
        if (NetConnect.isNetwork(getActivity())) {
            FinalHttp fh = new FinalHttp();

            fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
            AjaxParams params = new AjaxParams();
            params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
            params.put("appid", Constant.APPID);
            params.put("currentpage", currentpage);
            params.put("pagesize", pagesize);
            // The neighborhood id comes from the saved user_addressid preference, or is empty when
            // that is unset.
            params.put("neighborhoodid", SPUtils.get(getActivity(), "user_addressid", "").toString());
            LogUtil.d("---params--", params.toString());
            LogUtil.d("---url--", Constant.MSGLISTIP);

            fh.post(Constant.MSGLISTIP, params, new AjaxCallBack<Object>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The progress dialog opened here is closed on success, on a parse error and
                    // on failure.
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
                    // Closes the dialog before parsing, so it is gone even when the reply is not
                    // valid JSON.
                    cancleDialog();
                    LogUtil.d("--message-list-data--", JsonStr);
                    try {
                        JSONObject data = new JSONObject(JsonStr);
                        if (data.getString("returncode").equals("1")) {
                            // Passes the whole response string rather than the parsed object, so
                            // Gson parses it a second time.
                            JsonStr(JsonStr);
                        } else if (data.getString("returncode").equals("0")) {
                            // A returncode of "0" or any other value means no entries. After a
                            // refresh the list is emptied; after a load-more the pages already
                            // loaded stay.
                            if (isTop) {
                                cList.clear();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            if (isTop) {
                                cList.clear();
                            }

                            adapter.notifyDataSetChanged();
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

    /**
     * Maps the response onto MessageXtMode with Gson and merges its entitys into cList. A null or
     * empty entitys changes nothing, so a refresh that returns code "1" with no entries keeps the
     * old rows.
     */
    public void JsonStr(String strJson) {

        Gson gson = new Gson();


        Type listType = new TypeToken<MessageXtMode>() {
        }.getType();

        mode = gson.fromJson(strJson, listType);

        if (mode.entitys != null) {

            if (mode.entitys.size() > 0) {

                if (isTop) {
                    cList.clear();
                }
                cList.addAll(mode.entitys);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Waits 1000 ms on a Handler bound to the calling thread's Looper, then ends the refresh
     * animation and reloads page 1 as a replacement. The animation is closed before the request is
     * sent, not when it completes.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
                isTop = true;
                pageindex = 1;

                getMessageData(pageindex + "", "10");
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Same 1000 ms delay, then requests the next page to append. pageindex is raised before the
     * request and never lowered, so after pages 1 and 2 load and page 3 fails or comes back empty,
     * the next load-more asks for page 4.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
                isTop = false;
                pageindex++;
                getMessageData(pageindex + "", "10");
            }
        }.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * Reads cList directly, so it shows whatever the response handlers put there once
     * notifyDataSetChanged is called.
     */
    public class MessageListAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;

        public MessageListAdapter(Context cxt) {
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
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so the ViewHolderUtils
            // lookups always run on a fresh view.
            View view = mInflater.inflate(R.layout.item_message_xt, null);
            SmartImageView iv = ViewHolderUtils.get(view, R.id.item_messagexx_xt_iv_icon);
            TextView mTvTitle = ViewHolderUtils.get(view, R.id.item_messagexx_xt_tv_title);
            TextView mTvTime = ViewHolderUtils.get(view, R.id.item_messagexx_xt_tv_time);
            TextView mTvContext = ViewHolderUtils.get(view, R.id.item_messagexx_xt_tv_context);
            RelativeLayout mLayout = ViewHolderUtils.get(view, R.id.item_message_xt_layout);
            // The listener captures this row's position and looks the notice up in cList again at
            // tap time.
            mLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Types 1 and 2 open HomeItemActivity with the business id and the type. Types
                    // 3 and 4 open their detail screens with the id only, 6 opens
                    // MyDiscountActivity, 7 and 8 open TradingRecordsActivity with ty set to the
                    // type, and 9 opens Main4Activity.
                    if (cList.get(position).noticetype.equals("1")) {
                        intent.setClass(getActivity(), HomeItemActivity.class);
                        intent.putExtra("id", cList.get(position).businessid);
                        intent.putExtra("type", cList.get(position).noticetype);
                    } else if (cList.get(position).noticetype.equals("2")) {
                        intent.setClass(getActivity(), HomeItemActivity.class);
                        intent.putExtra("id", cList.get(position).businessid);
                        intent.putExtra("type", cList.get(position).noticetype);
                    } else if (cList.get(position).noticetype.equals("3")) {
                        intent.setClass(getActivity(), HomeHdDetailsActivity.class);
                        intent.putExtra("id", cList.get(position).businessid);
                    } else if (cList.get(position).noticetype.equals("4")) {
                        intent.setClass(getActivity(), SecondMarketDetailsActivity.class);
                        intent.putExtra("id", cList.get(position).businessid);
                    } else if (cList.get(position).noticetype.equals("5")) {
                        // Types 5 and 6 change this row's icon only when it is tapped, not when
                        // the row is built.
                        iv.setImageResource(R.drawable.system_message);
                    } else if (cList.get(position).noticetype.equals("6")) {
                        intent.setClass(getActivity(), MyDiscountActivity.class);
                        iv.setImageResource(R.drawable.preferential_message);
                    } else if (cList.get(position).noticetype.equals("7")) {
                        intent.setClass(getActivity(), TradingRecordsActivity.class);
                        intent.putExtra("ty", "7");
                    } else if (cList.get(position).noticetype.equals("8")) {
                        intent.setClass(getActivity(), TradingRecordsActivity.class);
                        intent.putExtra("ty", "8");
                    } else if (cList.get(position).noticetype.equals("9")) {
                        intent.setClass(getActivity(), Main4Activity.class);
                    }
                    // Some notice types have no target screen
                    if (intent.getComponent() != null) {
                        // Type 5 and any value outside 1 to 9 leave the intent without a
                        // component, so no activity starts.
                        startActivity(intent);
                    }
                }
            });

            // Title, time and body are shown exactly as the server sent them, with no formatting.
            mTvTitle.setText(cList.get(position).noticetitle);
            mTvTime.setText(cList.get(position).createtime);
            mTvContext.setText(cList.get(position).noticecontent);
            return view;
        }

    }

}
