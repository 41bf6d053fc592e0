/*
 * Builds OrderItem values from JSON order objects, including a nested per-class breakdown.
 * parseString handles one object and parseList an array, and both lead into parseItem(JSONObject).
 * That method fills the order field and then calls parseClassDetails, which reads class_detail
 * into OrderClassInfo entries and writes the finished-class count back onto the same field, so it
 * must run only after the field is assigned. Parse errors are printed and become null results
 * instead of escaping parseString or parseList.
 */
package com.norleren.artexam.parse;

import android.text.TextUtils;

import com.norleren.artexam.model.OrderClassInfo;
import com.norleren.artexam.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParse extends BaseParse<OrderItem>{

    /**
     * Each parseItem call overwrites this field, and parseClassDetails reads it to record the
     * finished count.
     */
    private OrderItem order;

    @Override
    public OrderItem parseObject(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    @Override
    public OrderItem parseItem(String jsonStr) {
        return parseString(jsonStr);
    }

    public OrderItem parseString(String jsonStr) {
        OrderItem item = null;
        // Empty text and the literal string "null" both yield null without attempting a parse.
        if(!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("null"))
        {
            try {
                item = parseItem(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;

    }

    @Override
    public List<OrderItem> parseList(String jsonStr) {

        List<OrderItem> list = null;
        return_result:
        if (!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONArray array = new JSONArray(jsonStr);
                if (array == null || array.length() == 0)
                {
                    // An empty array leaves list at null, so callers get null instead of an empty
                    // list, and items is not reset.
                    break return_result;
                }
                items = new ArrayList<OrderItem>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject o = array.getJSONObject(i);
                    items.add(parseItem(o));
                }
                list = items;
            } catch (final JSONException e)
            {
                // A failure mid-array, including one raised by parseClassDetails, skips the
                // assignment to list, so null is returned even though items holds a partial list.
                e.printStackTrace();
            }
        }
        return list;
    }

    public OrderItem parseItem(JSONObject object) throws JSONException{
        order = new OrderItem();
        order.setStudentId(object.optString("student_id"));
        order.setTeacherId(object.optString("teacher_id"));
        order.setTeacherRealName(object.optString("teacher_real_name"));
        order.setTeachAddress(object.optString("teach_address"));
        order.setTeachType(object.optString("teach_type"));
        order.setTeacherHeadImg(object.optString("teacher_head_img"));
        order.setSubjectName(object.optString("subject_name"));
        order.setClassName(object.optString("class_name"));
        order.setClassPrice(object.optDouble("class_price"));
        order.setOrderAmount(object.optLong("order_amount"));
        order.setPayAmount(object.optLong("pay_amount"));
        order.setOrderId(object.optString("order_id"));
        order.setStatus(object.optInt("status"));
        order.setQuantity(object.optInt("quantity"));
        order.setIsComment(object.optBoolean("is_comment"));
        // The remark comes from the teacher_ext_no key.
        order.setRemark(object.optString("teacher_ext_no"));
        order.setClassMin(object.optInt("class_min"));
        List<OrderClassInfo> classInfoList = this.parseClassDetails(object.optString("class_detail"));
        order.setClassinfos(classInfoList);
        order.setCtime(object.optLong("ctime"));
        order.setRefundTime(object.optLong("refund_time"));
        order.setRefundingTime(object.optLong("refunding_time"));

        return order;
    }


    private List<OrderClassInfo> parseClassDetails(String classDetail) throws JSONException {

        List<OrderClassInfo> classInfoList = null;
        // Empty class_detail text, or an empty object, returns null before setFinished is reached,
        // so the finished count keeps OrderItem's default.
        if (TextUtils.isEmpty(classDetail))
        {
            return classInfoList;
        }
        int class_finished = 0;
        JSONObject object = new JSONObject(classDetail);
        if (object == null || object.length() == 0)
        {
            return classInfoList;
        }
        classInfoList = new ArrayList<OrderClassInfo>();
        for (int i = 0; i < object.length(); i++)
        {
            // The keys must run no_0, no_1 and so on up to length minus 1. For a two-entry object
            // with keys no_0 and no_2, the lookup of no_1 throws and the whole order fails.
            JSONObject item = object.getJSONObject("no_" + i);
            OrderClassInfo classInfo = new OrderClassInfo();
            classInfo.setClassNo(item.optString("no"));
            classInfo.setClassStatus(item.optInt("status"));
            classInfo.setConsumedTime(item.optLong("consumed_time"));
            classInfo.setCompletedTime(item.optLong("completed_time"));
            classInfo.setSettlementTime(item.optLong("settlement_time"));
            classInfo.setRefundedTime(item.optLong("refunded_time"));
            classInfo.setClassMin(item.optInt("class_min"));
            // Statuses 3 and 4 count as finished, so classes with statuses 1, 3 and 4 give a count
            // of 2.
            if (item.optInt("status")== 3 || item.optInt("status") == 4)
            {
                class_finished ++;
            }
            classInfoList.add(classInfo);
        }

        order.setFinished(class_finished);

        return classInfoList;
    }}
