/*
 * Holds one member row: bind stores the member id and name, colors the name by role, loads the
 * avatar by user id and attaches click and long-click forwarders to the whole row.
 */
package com.velbetor.only.youshi.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;

public final class MemberViewHolder extends RecyclerView.ViewHolder {
    final MemberListAdapter adapter;
    UserAvatarView avatarView;
    TextView nameView;
    TextView msgView;
    /**
     * Public so the MemberActionListener can tell which member was pressed.
     */
    public int memberId;
    public String memberName;

    public MemberViewHolder(MemberListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        msgView = (TextView) itemView.findViewById(R.id.contact_msg);
        // Member rows have no second line, so it is hidden once here and bind never shows it.
        msgView.setVisibility(View.GONE);
        avatarView.setUserTypeVisible(false);
    }

    public void bind(int memberId, String memberName, int role) {
        this.memberId = memberId;
        this.memberName = memberName;
        nameView.setText(memberName);
        // Role 0 shows black; any other value, e.g. 1, shows red.
        nameView.setTextColor(role == 0 ? Color.BLACK : Color.RED);

        String url = String.format("http://ws.school.example/pages/userhead.aspx?userid=%d&type=1", memberId);
        avatarView.setAvatarImage(url, R.drawable.portrait);

        itemView.setOnClickListener(new MemberClickListener(this));
        itemView.setOnLongClickListener(new MemberLongClickListener(this));
    }
}
