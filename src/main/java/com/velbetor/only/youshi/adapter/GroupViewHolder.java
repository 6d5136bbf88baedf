/*
 * Holds one group row's views; the avatar uses a fixed group portrait set once when the holder is
 * created.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;

class GroupViewHolder extends RecyclerView.ViewHolder {
    final GroupListAdapter adapter;
    UserAvatarView avatarView;
    TextView nameView;
    TextView msgView;

    public GroupViewHolder(GroupListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        msgView = (TextView) itemView.findViewById(R.id.contact_msg);
        avatarView.setUserTypeVisible(false);
        avatarView.setAvatarImage(R.drawable.portrait_green_drouble);
    }

    public void bind(String groupName, String groupDesc, int id) {
        nameView.setText(groupName);
        msgView.setText(groupDesc);
        // An empty description hides the second line instead of leaving a blank gap.
        msgView.setVisibility(TextUtils.isEmpty(groupDesc) ? View.GONE : View.VISIBLE);

        // A new listener per bind makes a reused row open the group it now shows, not its previous
        // one.
        itemView.setOnClickListener(new GroupClickListener(this, id));
    }
}
