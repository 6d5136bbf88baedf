/*
 * Supplies the icon and label for each item of the chat bottom pop menu, using one of two item
 * sets chosen by groupMode at construction. Friend mode has five items and group mode has four,
 * leaving out the first friend item. Icons, item ids and label string arrays run in parallel, so
 * index i in each describes the same item. getItemId returns a view id that click handling can
 * match against.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;

/**
 * 会话的弹出菜单的 adapter.
 */
public class ChatPopMenuAdapter extends BaseAdapter {

    /**
     * Friend icons; they must stay the same length and order as friendItemIds and the friend label
     * array, since getCount uses this array's length.
     */
    private static int[] friendIcons = new int[] {
        R.drawable.chat_pop_board_item_back,
        R.drawable.chat_pop_record_item_back,
        R.drawable.chat_pop_camera_item_back,
        R.drawable.chat_pop_photo_item_back,
        R.drawable.file
    };
    private static int[] friendItemIds = {
            R.id.interActiveItem,
            R.id.microClassRecordItem,
            R.id.takePicItem,
            R.id.choosePicItem,
            R.id.sendFileItem
    };

    /**
     * Group icons: the friend set without its first entry, and they must stay in step with
     * groupItemIds.
     */
    private static int[] groupIcons = new int[] {
        R.drawable.chat_pop_record_item_back,
        R.drawable.chat_pop_camera_item_back,
        R.drawable.chat_pop_photo_item_back,
        R.drawable.file
    };
    private static int[] groupItemIds = {
            R.id.microClassRecordItem,
            R.id.takePicItem,
            R.id.choosePicItem,
            R.id.sendFileItem
    };

    private Context context;
    private boolean groupMode;

    public ChatPopMenuAdapter(Context context, boolean groupMode) {
        this.context = context;
        this.groupMode = groupMode;
    }

    /**
     * Boxed so getItem can return it as an Object; a position at or beyond getCount throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer getIconRes(int position) {
        return groupMode ? groupIcons[position] : friendIcons[position];
    }

    @Override
    public int getCount() {
        return groupMode ? groupIcons.length : friendIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return getIconRes(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns an R.id value widened to long, so item clicks can be told apart by comparing ids
        // instead of positions.
        return groupMode ? groupItemIds[position] : friendItemIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only a missing one is inflated; icon and label are
        // set on both paths.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_bottom_pop_item,
                    parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_icon);
        imageView.setImageResource(getIconRes(position));

        TextView textView = (TextView) convertView.findViewById(R.id.item_name);
        // The chosen string array needs at least getCount entries, with the label at index i
        // belonging to icon i.
        textView.setText(context.getResources()
                .getStringArray(groupMode ? R.array.chat_bottom_group_group_array : R.array.chat_bottom_pop_friend_array)[position]);

        return convertView;
    }
}
