/*
 * Lists image folders for a folder picker, with one extra synthetic row at position 0 that stands
 * for all images together. Positions are shifted by one against the folder list: getFolder returns
 * null for 0 and folders.get(i - 1) otherwise. getView draws row 0 from the totals of every folder
 * and from the first folder's cover. selectedIndex marks which row shows its indicator. It starts
 * at 0, so the all-images row is selected until setSelectedIndex changes it.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.model.NamedRecord;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    
    private LayoutInflater inflater;
    private List<NamedRecord> folders = new ArrayList<NamedRecord>();
    int selectedIndex = 0;
    int coverSize;
    
    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }
    
    /**
     * A non-empty list is kept by reference, not copied. A null or empty one clears the list
     * currently held, which after an earlier call is the caller's own list.
     */
    public void setFolders(ArrayList<NamedRecord> folders) {
        if (folders != null && folders.size()>0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // One more than the number of folders, to make room for the all-images row; with no
        // folders the count is 1.
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }
    
    public NamedRecord getFolder(int i) {
        if (i == 0) {
            return null;
        }
        return folders.get(i - 1);
    }
    
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        FolderViewHolder folderViewHolder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.list_item_folder, viewGroup, false);
            folderViewHolder = new FolderViewHolder(contentView);
        } else {
            folderViewHolder = (FolderViewHolder) contentView.getTag();
        }

        if (folderViewHolder != null) {
            if (position == 0) {
                folderViewHolder.nameView.setText("所有图片");
				// The count is the sum of every folder's others list; for example, folders of 3
				// and 5 images give 8.
				folderViewHolder.sizeView.setText(countAllImages() + "张");
				// With no folders, the cover view is not updated and keeps whatever image it last
				// held.
				if (folders.size() > 0) { //显示第一个的专辑封面
					NamedRecord firstFolder = folders.get(0);
					ImageLoader.getInstance().displayImage("file://" + firstFolder.primary.path, folderViewHolder.coverView);
				}
            } else {
                folderViewHolder.bind(getFolder(position));
            }

            if (selectedIndex == position) {
                folderViewHolder.indicatorView.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.indicatorView.setVisibility(View.INVISIBLE);
            }
        }
        return contentView;
    }
    
    private int countAllImages() {
		int count = 0;
		if (folders != null && folders.size()>0) {
			for (NamedRecord folder : folders) {
				count = count + folder.others.size() ;
			}
		}
		return count;
	}

    class FolderViewHolder {

        ImageView coverView;
        TextView nameView;
        TextView sizeView;
        ImageView indicatorView;

        FolderViewHolder(View view) {
            coverView = (ImageView) view.findViewById(R.id.cover);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            indicatorView = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }

        void bind(NamedRecord folder) {
            nameView.setText(folder.label);
            sizeView.setText(folder.others.size() + "张");
			ImageLoader.getInstance().displayImage("file://" + folder.primary.path, coverView);
        }
    }

    public void setSelectedIndex(int i) {
        // Redraws only when the index actually changes, so repeated taps on the same row trigger
        // nothing.
        if (selectedIndex != i) {
            selectedIndex = i;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
