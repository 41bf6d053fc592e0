/*
 * Rating row with a title, a star bar and a score caption. The XML constructors inflate the layout
 * and apply the customrate attributes for the title, the caption and whether the bar is
 * display-only. The setters later replace these texts by string or by resource id. The
 * one-argument constructor skips init, so the setters need one of the other constructors.
 */
package com.norleren.artexam.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norleren.artexam.R;

/**
 * 评价项目自定义视图
 */
public class CustomRateItem extends LinearLayout{

	private TextView titleView;
	private TextView scoreView;
	private RatingBar ratingBar;
	
	public CustomRateItem(Context context) {
		super(context);
	}
	
	public CustomRateItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	@TargetApi(11)
	public CustomRateItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	
	/**
	 * 初始化视图
	 */
	private void init(Context context,AttributeSet attrs){
		View parentView = View.inflate(context, R.layout.custom_layout_rate_item,this);
		titleView=(TextView)parentView.findViewById(R.id.tv_rate_title);
		ratingBar=(RatingBar)parentView.findViewById(R.id.rb_rate);
		scoreView=(TextView)parentView.findViewById(R.id.tv_rate_score);
		// Without rateIndicator the bar stays user-adjustable, since the default is false.
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.customrate);
		CharSequence titleText = array.getText(R.styleable.customrate_rateTitle);
		int score=array.getInt(R.styleable.customrate_rateScore, 0);
		CharSequence scoreText=array.getText(R.styleable.customrate_rateScoreText);
		boolean indicator=array.getBoolean(R.styleable.customrate_rateIndicator,false);
		// Absent text attributes set an empty string, replacing any text the layout file gave
		// these views.
		setViewTextSafe(titleView,titleText);
		setViewTextSafe(scoreView,scoreText);
		setRatingIndicator(ratingBar, indicator);
		array.recycle();
	}
	
	/**
	 * 设置评价名称文字
	 * @param text
	 */
	public void setRateTitle(String text){
		setViewText(titleView,text);
	}
	
	/**
	 * 设置评价名称文字
	 * @param stringId
	 */
	public void setRateTitle(int stringId){
		setViewTextRes(titleView,stringId);
	}
	
	/**
	 * 设置评分文字描述
	 * @param text
	 */
	public void setRateScore(String text){
		setViewText(scoreView,text);
	}
	
	/**
	 * 设置评分文字描述
	 * @param stringId
	 */
	public void setRateScore(int stringId){
		setViewTextRes(scoreView,stringId);
	}
	
	/**
	 * 设置评分（星星）分数
	 * @param rating
	 */
	public void setRatingBar(float rating){
		ratingBar.setRating(rating);
	}
	
	/*
	 * 帮助函数，设置文本
	 */
	private void setViewText(TextView textView,String text){
		textView.setText(text);
	}
	
	/**
	 * Resolves the id through getResources first; an unknown id throws
	 * Resources.NotFoundException.
	 */
	private void setViewTextRes(TextView textView,int stringId){
		Resources res = getResources();
		String text = res.getString(stringId);
		setViewText(textView, text);
	}
	
	/**
	 * Null-tolerant form used for attribute values, which may be missing.
	 */
	private void setViewTextSafe(TextView textView,CharSequence charSequence){
		if(charSequence!=null){
			textView.setText(charSequence.toString());
		}else{
			textView.setText("");
		}
	}
	
	private void setRatingIndicator(RatingBar ratingBar,boolean indicator){
		ratingBar.setIsIndicator(indicator);
	}
}
