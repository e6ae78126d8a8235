// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.chatting.ChattingActivity (not served by
// any registry): shows the contact named by CCPAppManager.startChattingAction and the messages kept for it,
// and keeps typed text as a sent message. Its views are built in code.
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.storage.ChatStore;

public class ChattingActivity extends Activity {

	public static final String RECIPIENTS = "recipients";
	public static final String CONTACT_USER = "contact_user";
	public static final String USER_DATA = "user_data";

	private String mSessionId;
	private String mUsername;
	private ArrayAdapter<String> mMessages;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSessionId = getIntent().getStringExtra(RECIPIENTS);
		mUsername = getIntent().getStringExtra(CONTACT_USER);
		String userdata = getIntent().getStringExtra(USER_DATA);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		root.addView(title);
		setContentView(root);
		if (mSessionId == null || mSessionId.equals("")) {
			title.setText("没有聊天对象");
			return;
		}
		title.setText(mUsername == null || mUsername.equals("") ? mSessionId : mUsername);
		if (userdata != null && !userdata.equals("")) {
			TextView about = new TextView(this);
			about.setText(userdata);
			root.addView(about);
		}
		ListView list = new ListView(this);
		mMessages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mMessages);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		mInput = new EditText(this);
		bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		root.addView(bar);
		showMessages();
	}

	private void send() {
		String text = mInput.getText().toString();
		if (text.trim().equals("")) {
			return;
		}
		ChatStore.send(this, mSessionId, mUsername, text);
		mInput.setText("");
		showMessages();
	}

	private void showMessages() {
		mMessages.clear();
		mMessages.addAll(ChatStore.messages(this, mSessionId));
	}
}
