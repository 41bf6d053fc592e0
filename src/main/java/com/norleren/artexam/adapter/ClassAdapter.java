/*
 * Lists the classes (Catalog items) of one teacher. Each row shows the subject and class title
 * plus up to two per-45-minute prices taken from the item's tags. While binding a row, getView
 * builds a map of purchase parameters from the tag prices, the teacher set through setTeacher and
 * the catalog item. The row's purchase button hands that map to PurchaseActivity, or opens
 * LoginActivity when no token is stored. setTeacher must be called before rows are drawn, since
 * getView reads the teacher's fields.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.LoginActivity;
import com.norleren.artexam.activitys.PurchaseActivity;
import com.norleren.artexam.model.Catalog;
import com.norleren.artexam.model.Tag;
import com.norleren.artexam.model.TeacherDetail;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ClassAdapter extends BaseListAdapter<Catalog> {

    /**
     * Per-row flags that getView resets at the start of every call.
     */
    private boolean hasStudentPrice = false;
    private boolean hasTeacherPrice = false;
    /**
     * Formats with exactly two decimals: a count of 12345 becomes 123.45 after the division by 100
     * below.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public ClassAdapter(Context context) {
        super(context);
    }

    private TeacherDetail teacher;
    private HashMap<String, String> params;
    private Tag priceItem;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Catalog item = items.get(position);
        // The map is replaced rather than cleared, because click listeners of rows bound earlier
        // still hold the previous map.
        params = new HashMap<>();
        hasStudentPrice = false;
        hasTeacherPrice = false;

        ClassHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.custom_layout_class_item, null);
            holder = new ClassHolder();
            holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.studentPrice = (TextView) convertView.findViewById(R.id.tv_student_price);
            holder.purchase = (TextView) convertView.findViewById(R.id.tv_student_purchase);
            holder.teacherPrice = (TextView) convertView.findViewById(R.id.tv_teacher_price);

            convertView.setTag(holder);
        } else {
            holder = (ClassHolder) convertView.getTag();
        }

        holder.className.setText(item.getDescription() + "(" + item.getTitle() + ")");

        List<Tag> tags = item.getTags();
        // Tag counts are in hundredths. A count of 15000 gives the price text with ¥150.00 and the
        // parameter value 150.00. The tag whose name equals the student label fills the student
        // price; any other tag fills the teacher price, so a later non-matching tag overwrites an
        // earlier one.
        for (int i = 0; i < tags.size(); i++) {
            priceItem = tags.get(i);
            String price = priceItem.getName() + " ¥" + priceFormat.format(priceItem.getCount() / 100.0) + "元/45分钟";

            if ("学生上门".equals(priceItem.getName())) {
                hasStudentPrice = true;
                holder.studentPrice.setText(price);
                holder.studentPrice.setVisibility(View.VISIBLE);

            } else {
                hasTeacherPrice = true;
                holder.teacherPrice.setText(price);
                holder.teacherPrice.setVisibility(View.VISIBLE);

            }
            params.put(priceItem.getName(), priceFormat.format(priceItem.getCount() / 100.0) + "");

        }

        // Hiding a price line that no tag filled also resets a recycled row that showed it before.
        if (!hasStudentPrice) {
            holder.studentPrice.setVisibility(View.GONE);
            params.remove("学生上门");
        }

        if (!hasTeacherPrice) {
            holder.teacherPrice.setVisibility(View.GONE);
            params.remove("老师上门");
        }

        params.put("teacher_id", teacher.getId());
        params.put("teacher_name", teacher.getTeacherName());
        params.put("class_name", item.getTitle());
        params.put("subject_name", item.getDescription());
        params.put("teach_address", teacher.getTeachAddress());
        params.put("range", teacher.getClassRange());
        params.put("class_id", item.getCode());

        // each row keeps its own parameters for the purchase button
        final HashMap<String, String> rowParams = params;

        // 购买
        holder.purchase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login token is checked when the button is tapped, not when the row is bound.
                if (TextUtils.isEmpty(ArtexamApplication.getInstance().token)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    PurchaseActivity.startWithMap(context, 0, rowParams, PurchaseActivity.class);
                }

            }
        });

        return convertView;
    }

    public void setTeacher(TeacherDetail teacher) {
        this.teacher = teacher;
    }

    static class ClassHolder {
        TextView className, studentPrice, purchase, teacherPrice;
    }
}
