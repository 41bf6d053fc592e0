/*
 * Binds FavoriteInfo items to teacher rows showing an avatar loaded with headOptions, the name, a
 * starting price, school, teaching years, profession and a distance line. Each inflated row keeps
 * its views in a holder stored as its tag. The distance text is filled, but its container is
 * hidden on every row. A divider shows under every row except the last.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.model.FavoriteInfo;
import com.norleren.artexam.util.ImageOptions;

public class TeacherAdapter extends BaseListAdapter<FavoriteInfo> {

    private final static String TAG = "FavoriteAdapter";
    private ImageLoader headLoader;
    private DisplayImageOptions headOptions;

    public TeacherAdapter(Context context) {
        super(context);
        headLoader = ImageLoader.getInstance();
        headOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 360);
    }
    
    class TeacherViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView priceView;
        TextView schoolView;
        TextView yearView;
        TextView classNameView;
        TextView freeView;
        TextView distanceView;
        LinearLayout distanceLayout;
        View dividerView;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final FavoriteInfo favor = getItem(position);
        TeacherViewHolder holder;
        if (convertView == null) {
            // All ten views are looked up once per inflated row and read back from the tag after
            // that.
            holder = new TeacherViewHolder();
            convertView = inflater.inflate(R.layout.layout_recom_teacher_item, parent, false);
            
            holder.avatarView = (ImageView) convertView.findViewById(R.id.riv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_start_price);
            holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
            holder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
            holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.freeView = (TextView) convertView.findViewById(R.id.tv_free);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.ll_distance);
            holder.dividerView = convertView.findViewById(R.id.view_teacher_divider);
            
            convertView.setTag(holder);
        } else {
            holder = (TeacherViewHolder) convertView.getTag();
        }
        
        headLoader.displayImage(favor.getHeadImg(), holder.avatarView, headOptions);
        holder.nameView.setText(favor.getRealName());
        // The stored price is divided by 100.00 as a double and concatenated directly, so 15000
        // shows as ¥150.0起 and 12345 as ¥123.45起, with no rounding or fixed decimal places.
        holder.priceView.setText("¥" + favor.getStartPrice()/100.00 + "起");
        holder.schoolView.setText(favor.getGraduated());
        holder.yearView.setText(favor.getTeachAges() + "年教龄");
        holder.classNameView.setText(favor.getProfession());
        holder.distanceView.setText(favor.getDistance() + "米");
        // The layout is hidden on every row regardless of the distance value, so the text set
        // above never shows.
        holder.distanceLayout.setVisibility(View.GONE);
        // The last row drops its divider; recycled views need the else branch to bring it back.
        if (position == getCount()-1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
}
