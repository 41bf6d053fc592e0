/*
 * Binds MessageInfo items to rows showing a title, the content, and the creation time formatted by
 * TimeFormatUtils. Rows are reused through a holder stored as the row's tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.MessageInfo;
import com.norleren.artexam.util.TimeFormatUtils;

public class MessageAdapter extends BaseListAdapter<MessageInfo> {
    public MessageAdapter(Context context) {
        super(context);
    }

    class MessageViewHolder {
        LinearLayout spareContainer;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        TextView spareTextView;
        TextView spareTextView2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItem reads straight from the base list, so the position must be below getCount.
        MessageInfo message = getItem(position);
        MessageViewHolder holder;

        if (convertView == null) {
            holder = new MessageViewHolder();
            // Inflating with the parent but attach set to false lets the row take the list's
            // layout params while the list adds the row itself.
            convertView = inflater.inflate(R.layout.item_message_list, parent, false);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_message_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_message_content);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        holder.titleView.setText(message.getTitle());
        holder.contentView.setText(message.getContent());
        holder.dateView.setText(TimeFormatUtils.formatMonthDayTime(message.getCtime()));

        return convertView;
    }
}
