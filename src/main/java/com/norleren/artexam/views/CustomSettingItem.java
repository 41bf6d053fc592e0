/*
 * Settings row with an icon and a label, filled from the settingitem attributes when inflated; the
 * two setters change them later. It has only constructors that take an AttributeSet.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norleren.artexam.R;

/**
 * 设置项目自定义视图
 */
public class CustomSettingItem extends RelativeLayout{

	private TextView nameView;
	private ImageView iconView;
	
	public CustomSettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public CustomSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	/*
	 * 初始化视图
	 */
	private void init(Context context,AttributeSet attrs){
		// Attaches the layout to this view, so findViewById on the result searches this row's
		// children.
		View parentView = View.inflate(context, R.layout.custom_layout_setting_item,this);
		nameView=(TextView)parentView.findViewById(R.id.tv_setting_name);
		iconView=(ImageView)parentView.findViewById(R.id.iv_seting_icon);
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.settingitem);
		// Missing attributes fall back to the launcher icon and the label 设置.
		int drawableId=array.getResourceId(R.styleable.settingitem_settingIcon, R.drawable.ic_launcher);
		CharSequence settingText = array.getText(R.styleable.settingitem_settingText);
		if(settingText!=null){
			nameView.setText(settingText.toString());
		}else{
			nameView.setText("设置");
		}
		iconView.setImageResource(drawableId);
		array.recycle();
	}
	
	public void setSettingName(String name){
		nameView.setText(name);
	}
	
	public void setSettingIcon(int drawableId){
		iconView.setImageResource(drawableId);
	}
}
