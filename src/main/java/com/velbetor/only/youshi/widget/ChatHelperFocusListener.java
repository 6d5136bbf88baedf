/*
 * Focus listener that asks the chat helper layout to show its panel for whichever view gains
 * focus, passing false; losing focus does nothing.
 */
package com.velbetor.only.youshi.widget;

import android.view.View;

class ChatHelperFocusListener implements View.OnFocusChangeListener {

    final ChatHelperLayout layout;

    ChatHelperFocusListener(ChatHelperLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            layout.showPanel(v, false);
        }
    }
    
}
