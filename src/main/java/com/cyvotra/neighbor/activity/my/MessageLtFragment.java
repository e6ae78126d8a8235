/*
 * Shows the chat conversation list and fills in each entry's display name and avatar from the
 * server. On view creation, and again on every resume, it builds a ConversationAdapter and posts
 * the session ids that adapter holds to Constant.GETUSERIDSIP. When the reply's returncode is "1",
 * it keeps only the conversations the reply names, after copying the nickname and image URL into
 * them. The adapter is attached to the list view only at that point. Tapping a row opens a
 * customer-service session behind a progress dialog when the session id is a customer-service one;
 * otherwise it opens a normal chat.
 */
package com.cyvotra.neighbor.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.main.MainTab01;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.ui.CCPListAdapter;
import com.yuntongxun.ecdemo.ui.ConversationAdapter;
import com.yuntongxun.ecdemo.ui.chatting.CustomerServiceHelper;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecsdk.ECError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's callback listener, though its callback here does nothing.
 */
public class MessageLtFragment extends BaseFragment implements CCPListAdapter.OnListAdapterCallBackListener {
    private ECProgressDialog mPostingdialog;
    private ListView mListView;
    private ConversationAdapter mAdapter;
    /**
     * Conversations matched by the last successful lookup. Row clicks index into this list, so
     * positions line up only because the adapter was given this same list.
     */
    private List<Conversation> listData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Starts the IM login through the main tab's static instance before the view is built, so
        // MainTab01.instance has to be set by then.
        MainTab01.instance.loginIm();
        View view = inflater.inflate(R.layout.fragment_lt_message, container, false);
        initViews(view);
        initEvents();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter on every resume, so the lookup below reads the new adapter's
        // contents. The list view keeps its previous adapter until a response arrives.
        mAdapter = new ConversationAdapter(getActivity(), this);
        mListView.setOnItemClickListener(mItemClickListener);
        getData();
    }

    @Override
    protected void initViews(View v) {
        mListView = (ListView) v.findViewById(R.id.main_chatting_lv);
        mAdapter = new ConversationAdapter(getActivity(), this);
        mListView.setOnItemClickListener(mItemClickListener);
        // Runs the lookup once here. onResume runs it again after onCreateView, so a first show
        // sends two requests.
        getData();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {

    }

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View visew, int position, long id) {
            if (MessageLtFragment.this.mAdapter != null) {
                // Reads from listData rather than the adapter; the two agree because the adapter's
                // data was set from listData.
                Conversation conversation = listData.get(position);
                // Customer-service sessions need a service start first, so a progress dialog is
                // shown and the dispatch callback closes it.
                if (ContactLogic.isCustomService(conversation.getSessionId())) {
                    MessageLtFragment.this.showProcessDialog();
                    dispatchCustomerService(conversation.getSessionId());
                } else {
                    CCPAppManager.startChattingAction(MessageLtFragment.this.getActivity(),
                            conversation.getSessionId(), conversation.getUsername(), "");
                }
            }

        }

    };

    @Override
    public void OnListAdapterCallBack() {

    }

    /**
     * Builds a "|"-joined id string from the conversations the adapter holds now, posts it with
     * the app version and appid, and on success rebuilds listData with names and avatars from the
     * reply.
     */
    public void getData() {
        // Session ids of all conversations, joined with "|"
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Conversation conversation = (Conversation) mAdapter.getItem(i);
            // The buffer is empty only before the first id, so ids a, b, c join as "a|b|c" with no
            // leading separator.
            if (sbBuffer.toString().equals("")) {
                sbBuffer.append(conversation.getSessionId());
            } else {
                sbBuffer.append("|");
                sbBuffer.append(conversation.getSessionId());
            }
        }

        FinalHttp fh = new FinalHttp();

        // Sends the stored session cookie, or an empty value when none is saved.
        fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
        params.put("appid", Constant.APPID);
        params.put("ids", sbBuffer.toString());
        Log.e("---params---", params.toString());
        Log.e("---url---", Constant.GETUSERIDSIP);

        fh.post(Constant.GETUSERIDSIP, params, new AjaxCallBack<Object>() {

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
                LogUtil.d("--userlist--icon--", JsonStr);
                try {
                    JSONObject data = new JSONObject(JsonStr);
                    // Any other returncode leaves listData and the adapter untouched.
                    if (data.getString("returncode").equals("1")) {
                        listData = new ArrayList<Conversation>();
                        // Each conversation is compared with every entity by userid. A
                        // conversation with no match is left out of listData, and one matching two
                        // entities is added twice.
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            for (int j = 0; j < data.getJSONArray("entitys").length(); j++) {
                                if (((Conversation) mAdapter.getItem(i)).getSessionId().equals(
                                        data.getJSONArray("entitys").getJSONObject(j)
                                                .getString("userid"))) {
                                    Conversation conversation = (Conversation) mAdapter.getItem(i);
                                    conversation.setUsername(data.getJSONArray("entitys")
                                            .getJSONObject(j).getString("usernickname"));
                                    // The avatar URL is the host string followed directly by the
                                    // image path, with no separator added.
                                    conversation.setImgicon(data.getJSONArray("entitys")
                                            .getJSONObject(j).getString("compredimghost")
                                            + data.getJSONArray("entitys").getJSONObject(j)
                                            .getString("userheaderimagepath"));
                                    listData.add(conversation);
                                }
                            }
                        }
                        mAdapter.setData(listData);
                        // Attaching the adapter only here means the list shows nothing new until a
                        // lookup succeeds.
                        mListView.setAdapter(mAdapter);

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; listData keeps its previous value.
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

    /**
     * Stores the dialog in mPostingdialog so that dismissPostingDialog can close it later.
     */
    void showProcessDialog() {
        mPostingdialog = new ECProgressDialog(getActivity(), R.string.login_posting_submit);
        mPostingdialog.show();
    }

    private void dismissPostingDialog() {
        // Does nothing when no dialog was shown or it is already closed. Clearing the field after
        // dismiss makes a repeat call a no-op.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }

        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    /**
     * Both outcomes close the dialog opened on row tap. Only a successful start opens the
     * customer-service screen, passing the event string the helper delivers.
     */
    private void dispatchCustomerService(String sessionId) {
        CustomerServiceHelper.startService(sessionId, new CustomerServiceHelper.OnStartCustomerServiceListener() {

            @Override
            public void onServiceStart(final String event) {
                dismissPostingDialog();
                CCPAppManager.startCustomerServiceAction(MessageLtFragment.this.getActivity(),
                        event);
            }

            @Override
            public void onError(ECError error) {
                dismissPostingDialog();
            }
        });
    }
}
