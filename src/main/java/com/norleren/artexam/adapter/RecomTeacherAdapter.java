/*
 * Binds recommended-teacher entries into list rows: a head image loaded through its own
 * ImageLoader and album_default options, plus name, starting price, school, teaching years, class,
 * a marker tied to isListening and an optional distance block. The visibility of the marker and of
 * the distance block is reset and then recomputed on every bind, because a recycled row would
 * otherwise keep the previous teacher's state. One DecimalFormat pattern formats both the price
 * and the distance.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class RecomTeacherAdapter extends BaseListAdapter<RecomTeacher> {
    private static final String TAG = "RecomAdapter";
    /**
     * Always two decimals: 12.5 formats as "12.50". It is also used for the distance, not only the
     * price.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    private ImageLoader headLoader = ImageLoader.getInstance();
    private DisplayImageOptions headOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 360);

    public RecomTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        RecomTeacher item = getItem(position);
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_recom_teacher_item, parent, false);
            h.headImage = (ImageView) convertView.findViewById(R.id.riv_head);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            h.priceText = (TextView) convertView.findViewById(R.id.tv_start_price);
            h.schoolText = (TextView) convertView.findViewById(R.id.tv_school);
            h.yearText = (TextView) convertView.findViewById(R.id.tv_year);
            h.className = (TextView) convertView.findViewById(R.id.tv_class_name);
            h.freeText = (TextView) convertView.findViewById(R.id.tv_free);
            h.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            h.distanceLayout = (LinearLayout) convertView.findViewById(R.id.ll_distance);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        headLoader.displayImage(item.getHeadImg(), h.headImage, headOptions);
        h.nameText.setText(item.getRealName());
        // startPrice is divided by 100.0 before formatting, so a stored value of 15000 shows as
        // 150.00 between the currency sign and the suffix.
        h.priceText.setText("￥" + priceFormat.format(item.getStartPrice() / 100.0D) + "元起");
        h.schoolText.setText(item.getGraduated());
        // teachAge is concatenated ahead of the fixed suffix text.
        h.yearText.setText(item.getTeachAge() + "年教龄");
        h.className.setText(item.getTeachClass());
        // Shown first and then hidden when isListening is false, so the outcome never depends on
        // the recycled row's earlier state.
        h.freeText.setVisibility(View.VISIBLE);
        if (!item.isListening()) {
            h.freeText.setVisibility(View.GONE);
        }
        // Hidden by default; only a non-zero, non-NaN distance makes the block visible again
        // below.
        h.distanceLayout.setVisibility(View.GONE);
        // A distance of exactly 0.0 keeps the block hidden; 3.456 shows as "3.46km".
        if (item.getDistance() != 0.0) {
            h.distanceLayout.setVisibility(View.VISIBLE);
            String distance = priceFormat.format(item.getDistance()) + "km";
            // NaN passes the 0.0 test because NaN != 0.0 is true, so the formatted text is
            // compared as well, and the block is hidden again when it reads "NaNkm".
            if ("NaNkm".equals(distance)) {
                h.distanceLayout.setVisibility(View.GONE);
            } else {
                h.distanceText.setText(distance);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView priceText;
        TextView schoolText;
        TextView className;
        TextView yearText;
        TextView freeText;
        LinearLayout distanceLayout;
        TextView distanceText;
    }
}
