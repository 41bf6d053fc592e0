/*
 * Renders a user's orders with the teacher's avatar, name, class, price, progress and a footer
 * that depends on the order's status. getView puts the row's holder into a field shared with
 * bindStatus, checkComment and showCommentButton, so those helpers act on the row being bound and
 * are only called during getView. The status code picks the label, which of the pay-now and
 * comment buttons shows, the total label and its color. Pay-now opens WaitPayActivity, and the
 * comment button opens CommentActivity for statuses 2, 3 and 9.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.CommentActivity;
import com.norleren.artexam.activitys.WaitPayActivity;
import com.norleren.artexam.model.OrderClassInfo;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.UiUtil;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<OrderItem> implements OnClickListener {

    private OrderHolder holder;
    private int status = 0;
    private ImageLoader headLoader = ImageLoader.getInstance();
    /**
     * Avatars are drawn round through RoundedBitmapDisplayer with 360, cached in memory and on
     * disk, and use the same default drawable for loading, an empty URI and failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.album_default).showImageForEmptyUri(R.drawable.album_default).showImageOnFail(R.drawable.album_default)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(360)).build();
    private Context context;

    private int position;

    public OrderAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        // holder is a field, so it is cleared and then set to this row's holder before bindStatus
        // reads it.
        holder = null;
        final OrderItem orderItem = items.get(position);
        if (convertView == null) {
            holder = new OrderHolder();

            convertView = View.inflate(context, R.layout.order_list_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.riv_head);

            holder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);

            holder.status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_class_price);
            holder.progress = (TextView) convertView.findViewById(R.id.tv_class_progress);
            holder.total = (TextView) convertView.findViewById(R.id.tv_total);

            holder.confirm = (TextView) convertView.findViewById(R.id.tv_confirm);
            holder.payNow = (TextView) convertView.findViewById(R.id.tv_immediate_pay);

            convertView.setTag(holder);

        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        headLoader.displayImage(orderItem.getTeacherHeadImg(), holder.head, options);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.teacherName.setText(orderItem.getTeacherRealName() + "");
        holder.price.setText("¥" + orderItem.getClassPrice());
        holder.className.setText(orderItem.getSubjectName() + "(" + orderItem.getClassName() + ")");
        bindStatus(orderItem);

        // Example: 3 finished lessons out of a quantity of 10 gives 已完成3/10课时.
        holder.progress.setText("已完成" + orderItem.getFinished() + "/" + orderItem.getQuantity() + "课时");
        holder.confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on every bind but only acts for statuses 2, 3 and 9, the
                // same statuses in which bindStatus can show this button.
                if (orderItem.getStatus() == 2 || orderItem.getStatus() == 3 || orderItem.getStatus() == 9) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("orderItem", orderItem);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private void bindStatus(final OrderItem orderItem) {
        status = orderItem.getStatus();
        // Only the listed status values set the label and button visibility; for any other value
        // those views are left as they were.
        switch (status) {
            case -1:
                holder.status.setText("已取消");
                holder.total.setText("应付款：¥" + orderItem.getPayAmount());
                holder.confirm.setVisibility(View.GONE);
                holder.payNow.setVisibility(View.GONE);
                break;
            case 0:
                holder.status.setText("待支付");
                holder.total.setText("应付款：¥" + orderItem.getPayAmount());
                holder.confirm.setVisibility(View.GONE);
                holder.payNow.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.status.setText("进行中");
                holder.payNow.setVisibility(View.GONE);
                // For an order in progress, whether the comment button shows depends on its class
                // list.
                checkComment(orderItem);
                break;
            case 3:
                holder.status.setText("已上课");
                // The confirm button opens the comment screen for this status too.
                showCommentButton(orderItem);
                break;
            case 5:
                holder.status.setText("退款中");
                holder.confirm.setVisibility(View.GONE);
                holder.payNow.setVisibility(View.GONE);
                break;
            case 7:
                holder.status.setText("已退款");
                holder.confirm.setVisibility(View.GONE);
                holder.payNow.setVisibility(View.GONE);
                break;
            case 9:
                holder.status.setText("已完成");
                showCommentButton(orderItem);
                break;

        }
        // Every status except 0 overwrites the total text set in the cases above with the
        // paid-amount label. For example, status -1 ends up with the paid-amount label, so the
        // payable label survives only for status 0.
        if (status != 0)
            holder.total.setText("实付款：¥" + orderItem.getPayAmount());
        // Status 7 gets color_999999 and every other status color_6400c8. Both branches set a
        // color, so a recycled row never keeps the previous row's color.
        if (status == 7) {
            holder.status.setTextColor(UiUtil.getColor(R.color.color_999999));
        } else
            holder.status.setTextColor(UiUtil.getColor(R.color.color_6400c8));

        // The pay-now listener is attached only for status 0, the only listed status whose case
        // makes that button visible.
        if (status == 0) {
            holder.payNow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WaitPayActivity.start(context, orderItem.getOrderId(), orderItem.getPayAmount() + "", orderItem.getRemark());
                }
            });
        }


    }

    /**
     * The comment button shows as soon as any class has classStatus 3. Otherwise it is hidden, also
     * for an empty class list.
     */
    private void checkComment(final OrderItem orderItem) {
        List<OrderClassInfo> list = orderItem.getClassinfos();
        // Hidden first so a recycled row does not keep a visible button when no class matches.
        holder.confirm.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClassStatus() == 3) {
                showCommentButton(orderItem);
                break;
            } else {
                holder.confirm.setVisibility(View.GONE);

            }
        }
    }

    private void showCommentButton(final OrderItem orderItem) {
        holder.payNow.setVisibility(View.GONE);
        holder.confirm.setVisibility(View.VISIBLE);
        // The label switches to the follow-up text once the order already has a comment.
        if (orderItem.isComment()) {
            holder.confirm.setText("追加评价");
        } else
            holder.confirm.setText("评价");
    }

    class OrderHolder {
        ImageView head;
        TextView teacherName, status, className, price, progress, total, confirm, payNow;
    }

    @Override
    public void onClick(View v) {
        final OrderItem orderItem = items.get(position);
        int id = v.getId();
    }
}
