/*
 * Chat input bar that switches between text entry, a voice record button, an emoji grid and an
 * add-item grid. It hands sent text, finished recordings and add-grid choices to a
 * ChatHelperCallback. Child views are looked up and wired in onFinishInflate, and the other
 * methods rely on those fields. showPanel decides most visibility from the id of the tapped view,
 * and handleBack closes panels one at a time. setChatCallBack must be called before the user can
 * send, record or pick an item.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.ChatPopMenuAdapter;
import com.velbetor.only.youshi.view.RecordCallback;
import com.velbetor.only.youshi.view.RecordTouchListener;

import java.io.File;

public class ChatHelperLayout extends RelativeLayout implements TextWatcher,
    View.OnClickListener, AdapterView.OnItemClickListener,
    RecordCallback {

  private ImageButton keyboardChatButton;
  private EditText inputEdit;
  private ImageButton faceIconButton;
  private ImageButton sendButton;
  private ImageButton recordButton;
  private ImageButton voiceChatButton;
  private ImageButton chatAddButton;
  private GridView addGrid;
  private ChatHelperCallback chatCallback;
  private boolean group;
  private InputMethodManager inputMethodManager;

  public ChatHelperLayout(Context context) {
    this(context, null);
  }

  public ChatHelperLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChatHelperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.layout_chat_helper, this);
  }

  /**
   * Closes one thing per back press, in this order: add grid, face grid, then voice mode, which
   * returns to keyboard mode. Returns false when nothing was open so the caller can handle back
   * itself.
   */
  public boolean handleBack() {
    if (addGrid.getVisibility() == View.VISIBLE) {
      addGrid.setVisibility(View.GONE);
      return true;
    } else if (findViewById(R.id.faceGrid).getVisibility() == View.VISIBLE) {
      findViewById(R.id.faceGrid).setVisibility(View.GONE);
      return true;
    } else if (recordButton.getVisibility() == View.VISIBLE) {
      showPanel(keyboardChatButton, true);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only chatAddBtn toggles the add grid, and only voiceChatBtn enters voice mode; any other id
   * hides the grid and returns to keyboard mode. For example, voiceChatBtn hides the add grid and
   * face grid, shows the record and keyboard buttons, and hides the voice button. isHide also
   * dismisses the soft keyboard and clears focus.
   */
  void showPanel(final View view, boolean isHide) {
    if (view.getId() == R.id.chatAddBtn) {
      addGrid.setVisibility((addGrid.getVisibility() == GONE) ? VISIBLE : GONE);
    } else {
      addGrid.setVisibility(GONE);
    }
    recordButton.setVisibility((view.getId() == R.id.voiceChatBtn) ? VISIBLE : GONE);
    voiceChatButton.setVisibility((view.getId() == R.id.voiceChatBtn) ? GONE : VISIBLE);
    keyboardChatButton
        .setVisibility((view.getId() == R.id.voiceChatBtn) ? VISIBLE : GONE);
    toggleFacePanel(view.getId() == R.id.faceIcon);
    if (isHide) {
      inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
          0);
      inputEdit.clearFocus();
    }
  }

  /**
   * Any view other than faceIcon closes the face grid. faceIcon toggles it and hides the soft
   * keyboard when the grid opens.
   */
  private void toggleFacePanel(boolean isShow) {
    if (!isShow) {
      findViewById(R.id.faceGrid).setVisibility(View.GONE);
      return;
    } else {
      if (findViewById(R.id.faceGrid).getVisibility() == View.GONE) {
        findViewById(R.id.faceGrid).setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
      } else {
        findViewById(R.id.faceGrid).setVisibility(GONE);
      }
    }
  }

  @Override
  public void onRecordCancelled() {

  }

  @Override
  public void onRecordFinished(File file, int length) {
    // Forwards the file and length unchanged; chatCallback must already be set.
    chatCallback.onVoiceRecorded(file, length);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    addGrid = (GridView) findViewById(R.id.addGrid);
    // Built with the group flag as it stands at inflation; setIsGroup later replaces this adapter.
    addGrid.setAdapter(new ChatPopMenuAdapter(getContext(), group));
    addGrid.setOnItemClickListener(this);

    faceIconButton = (ImageButton) findViewById(R.id.faceIcon);
    faceIconButton.setOnClickListener(this);
    // Starts hidden, and nothing in this class shows it again.
    faceIconButton.setVisibility(View.GONE);

    inputEdit = (EditText) findViewById(R.id.editText1);
    inputEdit.setOnFocusChangeListener(new ChatHelperFocusListener(this));

    this.sendButton = (ImageButton) findViewById(R.id.sendTextBtn);
    this.voiceChatButton = (ImageButton) findViewById(R.id.voiceChatBtn);
    this.keyboardChatButton = (ImageButton) findViewById(R.id.keyboardChatBtn);
    this.chatAddButton = (ImageButton) findViewById(R.id.chatAddBtn);
    this.recordButton = (ImageButton) findViewById(R.id.recordButton);
    recordButton.setOnTouchListener(new RecordTouchListener(this));

    inputEdit.addTextChangedListener(this);
    sendButton.setOnClickListener(this);
    voiceChatButton.setOnClickListener(this);
    keyboardChatButton.setOnClickListener(this);
    chatAddButton.setOnClickListener(this);

    this.inputMethodManager =
        (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.sendTextBtn:
        chatCallback.onTextSent(inputEdit.getText().toString());
        // Clearing the field fires onTextChanged, which swaps the send button back for the add
        // button.
        inputEdit.setText(null);
        return;
      case R.id.voiceChatBtn:
        showPanel(v, true);
        return;
      case R.id.keyboardChatBtn:
        showPanel(v, true);
        return;
      case R.id.faceIcon:
        showPanel(v, true);
        return;
      case R.id.chatAddBtn:
        showPanel(v, true);
        return;
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position,
                          long id) {
    // The grid is closed before the callback runs, so the choice is handled with the panel already
    // dismissed.
    addGrid.setVisibility(View.GONE);
    chatCallback.onItemSelected(parent, view, position, id);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Reads the field rather than s. Empty text shows the add button and any text shows the send
    // button, so exactly one of the two is visible.
    if (inputEdit.getText().length() == 0) {
      sendButton.setVisibility(GONE);
      chatAddButton.setVisibility(VISIBLE);
    } else {
      sendButton.setVisibility(VISIBLE);
      chatAddButton.setVisibility(GONE);
    }
  }

  public void setChatCallBack(ChatHelperCallback callback) {
    chatCallback = callback;
  }

  /**
   * Before inflation only the flag is stored, and onFinishInflate uses it. After inflation the
   * grid adapter is rebuilt.
   */
  public void setIsGroup(boolean group) {
    this.group = group;
    if (addGrid != null) {
      addGrid.setAdapter(new ChatPopMenuAdapter(getContext(), group));
    }
  }

}
