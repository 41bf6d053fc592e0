/*
 * Binds ContactRecord items to rows with an avatar, a name line and a description line. Inflated
 * rows are reused through a view holder stored as each row's tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.model.ContactRecord;
import com.norleren.artexam.util.ImageOptions;

public class MasterAdapter extends BaseListAdapter<ContactRecord> {

    private ImageLoader avatarLoader;
    private DisplayImageOptions avatarOptions;

    public MasterAdapter(Context context) {
        super(context);
        avatarLoader = ImageLoader.getInstance();
        avatarOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 0);
    }

    class MasterViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView descView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ContactRecord record = items.get(position);
        MasterViewHolder holder;
        if (convertView == null) {
            holder = new MasterViewHolder();
            // Inflating against parent without attaching gives the row the list's layout params,
            // while the list adds the row itself.
            convertView = inflater.inflate(R.layout.layout_master_item, parent, false);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.riv_head);

            convertView.setTag(holder);
        } else {
            holder = (MasterViewHolder) convertView.getTag();
        }

        holder.nameView.setText(record.getLastName());
        holder.descView.setText(record.getEmail());

        // The avatar loads from the string getPhone returns, passed to the loader as an image URI
        // with no display options.
        avatarLoader.displayImage(record.getPhone(), holder.avatarView);
        return convertView;
    }
}
