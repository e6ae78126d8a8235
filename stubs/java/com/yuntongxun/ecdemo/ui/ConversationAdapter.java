// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.ConversationAdapter (not served by any
// registry): lists the stored conversations, newest first, each row with avatar, name and latest message.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecdemo.storage.ChatStore;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;

import net.tsz.afinal.FinalBitmap;

public class ConversationAdapter extends CCPListAdapter<Conversation> {

	public ConversationAdapter(Context context, OnListAdapterCallBackListener listener) {
		super(context, listener);
		setData(ChatStore.conversations(context));
		if (listener != null) {
			listener.OnListAdapterCallBack();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			row = new LinearLayout(mContext);
			row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(new TextView(mContext));
			texts.addView(new TextView(mContext));
			row.addView(texts);
		}
		Conversation conversation = getItem(position);
		ImageView icon = (ImageView) row.getChildAt(0);
		icon.setImageDrawable(null);
		if (conversation.getImgicon() != null) {
			FinalBitmap.create(mContext).display(icon, conversation.getImgicon());
		}
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		String name = conversation.getUsername();
		((TextView) texts.getChildAt(0)).setText(name == null || name.equals("") ? conversation.getSessionId() : name);
		((TextView) texts.getChildAt(1)).setText(conversation.getContent());
		return row;
	}
}
