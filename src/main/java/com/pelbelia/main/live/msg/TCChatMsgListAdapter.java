/*
 * Binds a caller-owned list of chat entries to a ListView, with one TextView per row. Each row
 * shows the sender name, coloured by entry type, then a space and the content. Every
 * notifyDataSetChanged also scrolls to the last row.
 */
package com.pelbelia.main.live.msg;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.ArrayList;

/**
 * The live room's chat: each line is the sender's name, in its colour, then the content; the
 * list follows the newest line.
 */
public class TCChatMsgListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    /**
     * The caller's list is kept by reference, so callers add entries to it and then call
     * notifyDataSetChanged.
     */
    private final ArrayList<TCChatEntity> mList;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> list) {
        mContext = context;
        mListView = listView;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the ListView is reused, and a new one is inflated only when none is
        // passed.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_msg, parent, false);
        }
        TCChatEntity entity = mList.get(position);
        // A null sender becomes empty, so the span covers no characters and the text starts with
        // the space.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        SpannableString text = new SpannableString(name + " " + entity.getContent());
        // Type 0 gets the name colour and every other type the notice colour. Only the name is
        // coloured: for "Ann" and "hi", characters 0 to 3 of "Ann hi".
        int color = mContext.getResources().getColor(entity.getType() == 0 ? R.color.live_chat_name : R.color.live_chat_notice);
        text.setSpan(new ForegroundColorSpan(color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(text);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Selecting the last position keeps the newest line in view after every change.
        mListView.setSelection(getCount() - 1);
    }
}
