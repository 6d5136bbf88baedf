/*
 * Caches the views of one contact row so bindHolder can set text and button visibility without
 * looking them up again.
 */
package com.velbetor.only.youshi;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ContactViewHolder extends ViewHolder {
    final ContactAdapter adapter;
    ImageButton actionButton;
    ImageButton addButton;
    Button inviteButton;
    TextView nameView;
    TextView subtitleView;

    public ContactViewHolder(ContactAdapter contactAdapter, View itemView) {
        super(itemView);
        this.adapter = contactAdapter;
        // The name and subtitle views are found by two fixed numeric ids, not the app's own R.id
        // entries. The row layout must define views with those ids, or these fields stay null.
        this.nameView = (TextView) itemView.findViewById(16908308);
        this.subtitleView = (TextView) itemView.findViewById(16908309);
        this.inviteButton = (Button) itemView.findViewById(R.id.invite_Btn);
        this.addButton = (ImageButton) itemView.findViewById(R.id.add_Btn);
        this.actionButton = (ImageButton) itemView.findViewById(R.id.action_Btn);
    }
}
