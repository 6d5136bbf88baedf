/*
 * Discussion panel made of a message list and a text input row. onFinishInflate sets up the list
 * with a ChatMessageAdapter and wires the input field and send button. addMessage then appends
 * incoming messages through that adapter. Tapping send passes a fresh id, the text and a seconds
 * timestamp on, then clears the field. setChatEnable swaps the input row for a muted notice.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.ChatMessageAdapter;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;

import java.util.UUID;

/**
 * Discussion message list with an input row. Sent text is handed to the SendMessageCallback.
 */
public class DiscussionAreaLayout extends LinearLayout implements
    TextWatcher, View.OnClickListener {

  private ImageButton sendButton;
  private EditText inputEdit;
  private ChatMessageAdapter adapter;
  private RecyclerView messageList;
  private View bottomLayout;
  private View mutedText;
  private SendMessageCallback callback;

  public DiscussionAreaLayout(Context context) {
    this(context, null);
  }

  public DiscussionAreaLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DiscussionAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.discussion_area_layout, this);
  }

  /**
   * Messages arriving before onFinishInflate has created the adapter are dropped.
   */
  public void addMessage(MeetMessage message) {
    if (adapter != null) {
      adapter.addMessage(message);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Send is enabled only while the field holds at least one character.
    sendButton.setEnabled(s.length() > 0);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onClick(View v) {
    // Without a callback the click does nothing and the text is kept. Each send gets a new random
    // UUID and the epoch time in whole seconds; for example, 12,345,678 ms becomes 12,345.
    if (null != callback) {
      callback.onSendMessage(UUID.randomUUID().toString(), inputEdit.getText().toString(),
          System.currentTimeMillis() / 1000);
      inputEdit.setText(null);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Reverse layout places the first adapter item at the bottom of the list.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, true);
    messageList = (RecyclerView) findViewById(R.id.recyclerView);
    mutedText = findViewById(R.id.jinYanText);
    bottomLayout = findViewById(R.id.bottom_layout);
    messageList.setLayoutManager(linearLayoutManager);
    adapter = new ChatMessageAdapter(messageList, getContext());
    messageList.setAdapter(adapter);


    sendButton = (ImageButton) findViewById(R.id.sendTextBtn);
    inputEdit = (EditText) findViewById(R.id.contentEdit);
    inputEdit.addTextChangedListener(this);
    sendButton.setOnClickListener(this);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void setCallBack(SendMessageCallback sendMessageCallback) {
    this.callback = sendMessageCallback;
  }

  /**
   * Exactly one of the muted notice and the input row is visible after this call.
   */
  public void setChatEnable(boolean enableChat) {
    mutedText.setVisibility(enableChat ? GONE : VISIBLE);
    bottomLayout.setVisibility(enableChat ? VISIBLE : GONE);
  }
}
