package com.velbetor.only.youshi.view;

import android.content.Context;
import android.widget.TextView;

/**
 * Bind suggestion text views.
 *
 */
public class SuggestionAdapter
    extends ListBaseAdapter {


  public SuggestionAdapter(Context context) {
    // The single-line dropdown row is a TextView, which bindItem casts the item view to.
    super(context, null, android.R.layout.simple_dropdown_item_1line);

  }


  /**
   * Bind to view holder.
   *
   * @param holder
   *          view holder
   * @param item
   *          list item
   */
  public void bindItem(ViewHolder holder, Province item) {
    TextView textView = (TextView) holder.getItemView();
    textView.setText(item.getProvinceName());
  }

  @Override
  public void bindView(ViewHolder holder, Object item) {
    // Every item must be a Province, or the cast throws.
    bindItem(holder, (Province) item);
  }
}
