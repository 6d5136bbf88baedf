package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetor.only.youshi.ListItemStyleable;
import com.velbetor.only.youshi.R;

/**
 * Setting list item.
 *
 */
public class InfoListItem extends RelativeLayout {

  TextView leftText;
  EditText editText;
  RadioGroup genderGroup;

  SwitchCompat switchView;
  private String valueText,
      leftLabel;

  /**
   * Constructor.
   *
   * @param context
   *          application context
   */
  public InfoListItem(Context context) {
    super(context);
    inflateLayout();
    // onFinishInflate is not called when the view is created from code.
    onFinishInflate();
  }

  /**
   * Constructor.
   *
   * @param context
   *          application context
   * @param attrs
   *          view attributes
   */
  public InfoListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
    // Values read here are applied in onFinishInflate, which runs after this constructor when
    // inflating from XML.
    readAttributes(context, attrs);
  }

  private void inflateLayout() {
    inflate(getContext(), R.layout.list_item_widget, this);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(
        attrs, ListItemStyleable.ListItem, 0, 0);

    try {
      // Indexes 0 and 1 follow the order of the ListItemStyleable.ListItem array.
      valueText = typedArray.getString(0);
      leftLabel = typedArray.getString(1);
    } finally {
      // Recycling in finally returns the typed array even if a read throws.
      typedArray.recycle();
    }
  }

  public EditText getEditText() {
    return editText;
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    leftText = (TextView) findViewById(R.id.list_item_left_text);
    editText = (EditText) findViewById(R.id.list_item_text);
    genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
    switchView = (SwitchCompat) findViewById(R.id.switchBtn);
    setLeftText(leftLabel);
    setText(valueText);
  }

  /**
   * Set gender mode.
   *
   * @param enable
   *          boolean. true for gender mode
   */
  public void setGenderMode(boolean enable) {
    genderGroup.setVisibility(enable ? View.VISIBLE : View.GONE);
    editText.setVisibility(enable ? View.GONE : View.VISIBLE);
  }

  /**
   * Set gender mode of male or female.
   *
   * @param male
   *          boolean
   */
  public void setGender(boolean male) {
    genderGroup.check(male ? R.id.male : R.id.female);
  }

  /**
   * Retrieve the gender.
   *
   * @return 1 for male, 0 otherwise.
   */
  public int getGender() {
    // Any other checked id, including none checked, gives 0.
    return genderGroup.getCheckedRadioButtonId() == R.id
        .male ? 1 : 0;
  }

  /**
   * Set list item text.
   *
   * @param text
   *          info
   */
  public void setLeftText(String text) {
    // Text is not set in the layout editor preview.
    if (!isInEditMode()) {
      leftText.setText(text);
    }
  }

  /**
   * Show only the text field.
   */
  public void setNormalMode() {
    genderGroup.setVisibility(View.GONE);
    editText.setVisibility(View.VISIBLE);
    switchView.setVisibility(GONE);
    // Also drops any touch listener callers set on the edit text.
    editText.setOnTouchListener(null);
  }

  /**
   * Shows only the switch. A touch listener on the edit text is left in place.
   */
  public void setSwitchMode() {
    genderGroup.setVisibility(View.GONE);
    editText.setVisibility(View.GONE);
    switchView.setVisibility(VISIBLE);
  }

  public SwitchCompat getSwitchCompat() {
    return switchView;
  }

  /**
   * Set list item text.
   *
   * @param text
   *          info
   */
  public void setText(String text) {
    if (!isInEditMode()) {
      editText.setText(text);
    }
  }

}
