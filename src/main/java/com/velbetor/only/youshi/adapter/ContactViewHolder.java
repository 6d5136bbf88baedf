/*
 * Shows one meeting member as a name and avatar in the shared list_contact_item layout. The
 * constructor hides the layout's message line and the avatar's user-type mark once, since bind
 * only sets the name and an avatar URL built from the member's email, with the portrait as
 * fallback image.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    final ContactAdapter adapter;
    UserAvatarView avatar;
    TextView nameView;

    public ContactViewHolder(ContactAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        // The contact_msg line is hidden here once and never shown again by bind.
        itemView.findViewById(R.id.contact_msg).setVisibility(View.GONE);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        avatar = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        avatar.setUserTypeVisible(false);
    }

    public void bind(MeetMember meetMember) {
        nameView.setText(meetMember.name);
        // The member's email goes into the avatar URL's email parameter, with the portrait
        // drawable passed as the default image.
        avatar.setAvatarImage(String.format("http://avatars.example/pages/userhead.aspx?email=%s&quality=1",meetMember.email), R.drawable.portrait);
    }
}
