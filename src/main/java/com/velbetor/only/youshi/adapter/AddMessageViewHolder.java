/*
 * Holds the views of one friend-request row: the avatar (with its user-type badge hidden), the
 * name and message texts, the accept and refuse buttons inside handleLayout, and a processed
 * label.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;

public class AddMessageViewHolder extends RecyclerView.ViewHolder {

    UserAvatarView avatarView;

    TextView nameText;

    TextView msgText;

    /**
     * The guid of the request message shown in this row; it is set by the code that binds the row,
     * not in the constructor.
     */
    public String guid;

    /**
     * Holds the accept and refuse buttons; AcceptFriendTask hides it while a request runs and
     * shows it again on failure.
     */
    LinearLayout handleLayout;

    TextView processedText;

    Button acceptButton;

    Button refuseButton;

    public AddMessageViewHolder(View itemView) {
        super(itemView);

        avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        avatarView.setUserTypeVisible(false);
        handleLayout = (LinearLayout) itemView.findViewById(R.id.handle_layout);
        processedText = (TextView) itemView.findViewById(R.id.add_msg_processed);
        acceptButton = (Button) itemView.findViewById(R.id.accept_btn);
        refuseButton = (Button) itemView.findViewById(R.id.refuse_btn);
        nameText = (TextView) itemView.findViewById(R.id.contact_name);
        msgText = (TextView) itemView.findViewById(R.id.contact_msg);
    }
}
