/*
 * Class row showing a subject and class name with up to two prices taken from a Catalog's price
 * tags. bind fills the texts and collects the teacher and class details into params. Tapping the
 * purchase view opens LoginActivity when the app has no token, otherwise PurchaseActivity with
 * params. The three-argument constructor skips initViews, so its views and params stay null.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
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

/**
 * 自定义课程项目视图
 */
public class CustomClassView extends RelativeLayout implements View.OnClickListener{

	private TextView classNameView;
	private TextView studentPriceView;
	private TextView teacherPriceView;
    private Catalog classInfo;
    private TeacherDetail teacher;
    private HashMap<String,String> params;
    private DecimalFormat priceFormat;
    /**
     * These are only ever set to true, in bind, and they decide which price lines bind hides.
     */
    private boolean hasStudentPrice=false;
    private boolean hasTeacherPrice=false;
	private Context context;
	
	public CustomClassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomClassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews(context);
	}

	public CustomClassView(Context context) {
		super(context);
		this.context=context;
		initViews(context);
	}
	
	/**
	 * 初始化基本视图
	 * @param context
	 */
	private void initViews(Context context){
		params=new HashMap<>();
		// Prices are divided by 100 and shown with two decimals: 15000 becomes "150.00".
		priceFormat=new DecimalFormat("0.00");
		View parentView = View.inflate(context, R.layout.custom_layout_class_item,this);
		classNameView=(TextView)parentView.findViewById(R.id.tv_class_name);
		studentPriceView=(TextView)parentView.findViewById(R.id.tv_student_price);
		teacherPriceView=(TextView)parentView.findViewById(R.id.tv_teacher_price);
		View purchaseView=parentView.findViewById(R.id.tv_student_purchase);
		purchaseView.setOnClickListener(this);
	}
	
	/**
	 * 设置课程名称
	 * @param className
	 */
	public void setClassName(String className){
		classNameView.setText(className);
	}
	
	/**
	 * 设置学生上课价格
	 * @param price
	 */
	public void setStudentPrice(String price){
		studentPriceView.setText(price);
	}
	
	/**
	 * 设置老师上课价格
	 * @param price
	 */
	public void setTeacherPrice(String price){
		teacherPriceView.setText(price);
	}
	
	
	public void bind(TeacherDetail teacher,Catalog classInfo){
		List<Tag> priceTags = classInfo.getTags();
		// With null tags bind changes nothing, not even the stored teacher and class.
		if(classInfo.getTags()!=null){//价格标签列表不为null
			this.classInfo=classInfo;
			this.teacher=teacher;

			setClassName(classInfo.getSubjectName()+"("+classInfo.getClassName()+")");
			for(int i=0;i<priceTags.size();i++){
				Tag tag=priceTags.get(i);
				// A tag named 学生上门 priced 15000 reads "学生上门 ￥150.00元/45分钟".
				String priceText=tag.getName()+" ￥"+priceFormat.format(tag.getPrice()/100.0)+"元/45分钟";
				// Any other tag name fills the teacher line, so with several such tags the last
				// one wins.
				if("学生上门".equals(tag.getName())){
					hasStudentPrice=true;
					setStudentPrice(priceText);
				}else{
					hasTeacherPrice = true;
					setTeacherPrice(priceText);
				}
				// Each tag adds its name as a key with the formatted price; duplicate names keep
				// the last price.
				params.put(tag.getName(), ""+priceFormat.format(tag.getPrice()/100.0));
			}
			
			if(!hasStudentPrice){
				studentPriceView.setVisibility(GONE);
			}
			
			if(!hasTeacherPrice){
				teacherPriceView.setVisibility(GONE);
			}
			
			// The fixed keys are put after the tags, so they replace any tag of the same name.
			params.put("teacher_id", teacher.getTeacherId());
			params.put("teacher_name", teacher.getTeacherName());
			params.put("class_name", classInfo.getClassName());
			params.put("subject_name", classInfo.getSubjectName());
			params.put("teach_address", teacher.getTeachAddress());
			params.put("range", teacher.getRange());
			params.put("class_id", classInfo.getClassId());
			params.put("ext_no", teacher.getExtNo());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_student_purchase:
				purchase();
				break;
			default:break;
		}
	}
	
	
	/**
	 * 报名购买
	 */
	private void purchase(){
		// A null or empty token counts as logged out.
		if(TextUtils.isEmpty(ArtexamApplication.getInstance().token)){
    		Intent loginIntent=new Intent(context,LoginActivity.class);
    		context.startActivity(loginIntent);
    	}else{
    		PurchaseActivity.startWithMap(context, 0, params, PurchaseActivity.class);
    	}
	}
}
