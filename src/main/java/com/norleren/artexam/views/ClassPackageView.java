/*
 * Checkable row showing one class package from a SearchCriteria: its title, a class count with a
 * discount, and a content line. bind fills the texts and remembers the row position. After
 * registerClick, a tap checks the box and reports that position to the OnItemCheckedListener. Only
 * the one-argument constructor runs init, and every method that touches the child views depends on
 * it.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.SearchCriteria;

public class ClassPackageView extends LinearLayout implements View.OnClickListener {

	private View itemView;
	private TextView packageNameView;
	private TextView classTitleView;
	private TextView classContentView;
	private CheckBox checkBox;
	private SearchCriteria classPackage;
	private OnItemCheckedListener changeListener;
	private int position;

	public ClassPackageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClassPackageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClassPackageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as root attaches the layout and returns this view, so registerClick
		// makes the row its own click listener.
		itemView = View.inflate(context, R.layout.customer_layout_classpackage_item,this);
		packageNameView=(TextView)itemView.findViewById(R.id.tv_package_name);
		classTitleView=(TextView)itemView.findViewById(R.id.tv_class_title);
		classContentView=(TextView)itemView.findViewById(R.id.tv_class_content);
		checkBox=(CheckBox)itemView.findViewById(R.id.cb_status);
	}
	
	public void bind(int position,SearchCriteria classPackage){
		this.position=position;
		this.classPackage=classPackage;
		packageNameView.setText(classPackage.getTitle());
		// The year field is parsed as an integer and divided by 10 for the discount: type "12" and
		// year "85" give "12节课  8.5折"; a non-numeric year throws NumberFormatException.
		classTitleView.setText(classPackage.getType()+"节课  "+(Integer.parseInt(classPackage.getYear())/10.0)+"折");
		classContentView.setText(classPackage.getLevel());
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * 注册单击事件
	 */
	public void registerClick() {
		itemView.setOnClickListener(this);
	}
	
	public void setChangeListener(OnItemCheckedListener changeListener){
		this.changeListener = changeListener;
	}
	
	/**
	 * 设置勾选状态
	 * @param checked
	 */
	public void setChecked(boolean checked){
		checkBox.setChecked(checked);
	}
	
	/**
	 * 获取勾选状态
	 * @return
	 */
	public boolean getStatus(){
		return checkBox.isChecked();
	}

	public SearchCriteria getClassPackage() {
		return classPackage;
	}

	public void setClassPackage(SearchCriteria classPackage) {
		this.classPackage = classPackage;
	}

	@Override
	public void onClick(View v) {
		// A tap only checks the box and never clears it; changeListener is called without a null
		// check, so setChangeListener must come before the first tap.
		checkBox.setChecked(true);
		changeListener.onItemChecked(position);
	}
	
	public interface OnItemCheckedListener{
		public void onItemChecked(int position);
	}
}
