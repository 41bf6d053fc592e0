/*
 * Lists the classes of one order. Each row shows a number such as "3-1", the class length taken
 * from the shared OrderItem, and a status label and colours chosen from the class status code.
 * getView stores the row's item and status code in fields, and bindStatusViews then reads the
 * status field, so these fields always hold the row most recently drawn.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.OrderClassInfo;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.RefundDialog;

/*订单课详情adapter*/
public class OrderClassAdapter extends BaseListAdapter<OrderClassInfo> {
    private static final String TAG = "OrderClassAdapter" ;
    /**
     * Set in getView just before bindStatusViews reads it.
     */
    private int status;
    private OrderClassInfo orderClass;
    private Context context;
    /**
     * Supplies the class length in minutes shown on every row.
     */
    private final OrderItem lesson;

    public OrderClassAdapter(Context context,OrderItem lesson) {
        super(context);
        this.context=context;
        this.lesson=lesson;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Overwritten on every getView call, so the field refers to the last row the list drew,
        // not to any fixed row.
        orderClass=items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_order_class_item, null);
            holder = new ViewHolder();
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_class_no);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_class_number);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_class_status);
            holder.tvLookRecording = (TextView) convertView.findViewById(R.id.tv_look_recording);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        status = orderClass.getClassStatus();
        bindStatusViews(holder);
        int size=getCount();
        // The label is the total count, then the one-based position; for example, the second of
        // three classes shows "3-2".
        holder.tvNo.setText(size+"-"+(position+1));//订单课件编号
        holder.tvNumber.setText("1课时("+lesson.getClassMin()+"分钟)");
        return convertView;
    }

    /*根据课程状态绑定样式*/
    private void bindStatusViews(ViewHolder holder) {
        // Codes 1 to 7 map to labels. Any other code leaves whatever label the recycled row last
        // had.
        switch (status) {
            case 1:
                holder.tvStatus.setText("待上课");
                break;
            case 2:
                holder.tvStatus.setText("确认课酬");
                break;
            case 3:
                holder.tvStatus.setText("已完成");
                break;
            case 4:
                holder.tvStatus.setText("已结束");
                break;
            case 5:
                holder.tvStatus.setText("退款中");
                break;
            case 6:
                holder.tvStatus.setText("协商退款中");
                break;
            case 7:
                holder.tvStatus.setText("已退款");
                break;
            default:
                break;
        }
        //确认课酬状态显示按钮背景
        if (status == 2) {
            holder.tvStatus.setBackgroundResource(R.drawable.shape_confirm_class_bg);
        } else {
            holder.tvStatus.setBackgroundColor(Color.WHITE);
        }
            //数字框,是否显示紫色判断
            int greyColor=UiUtil.getColor(R.color.color_777777);//暗色
            int purpleColor=UiUtil.getColor(R.color.color_6400C8);//紫色
            // Codes 3, 4 and 7 are drawn grey. All other codes, including 1, 2, 5, 6 and unknown
            // ones, are drawn purple with the processing number background.
            if (status == 3 || status == 4 || status == 7){
                holder.tvStatus.setTextColor(greyColor);
                holder.tvNo.setTextColor(greyColor);
                holder.tvNumber.setTextColor(greyColor);
                holder.tvNo.setBackgroundResource(R.drawable.shape_order_class_normal);
            } else { //紫色
                holder.tvStatus.setTextColor(purpleColor);
                holder.tvNo.setTextColor(purpleColor);
                holder.tvNumber.setTextColor(purpleColor);
                holder.tvNo.setBackgroundResource(R.drawable.shape_order_class_processing);
            }
    }

    /*确认支付弹框*/
    private void showPayConfirm() {
        final RefundDialog dialog=new RefundDialog(context,R.style.dialog_style,R.layout.dialog_no_title);
        dialog.setMessageText("确定支付本次课程?");
        dialog.setConfirmButton("确定支付", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onSuccess: mClassInfo"+orderClass );
                orderClass.setClassStatus(3);
                notifyDataSetChanged();
                if (noPendingClasses()){
                    com.norleren.artexam.model2.OrderItem event = new com.norleren.artexam.model2.OrderItem();
                    event.index = 1;
                    lesson.setStatus(9);
                    event.order = lesson;
                    de.greenrobot.event.EventBus.getDefault().post(event);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //判断是否已没有待上课或待确认课酬的课程
    private boolean noPendingClasses() {
        int i;
        for (i=0;i<items.size();i++)
        {
            int status = items.get(i).getClassStatus();
            if (status == 1 || status == 2 ){//课程状态为待上课或确认课酬
                break;
            }
        }
        return i==items.size(); //当最后一个吧循环走完则true

    }


    static class ViewHolder {
        TextView tvNo,tvStatus,tvNumber,tvLookRecording;
    }
}
