/*
 * Text switcher that swaps its text with a 3D flip around the horizontal axis. The constructor
 * reads the auto3d attributes into fields before initAnimations installs this view as its own
 * factory, so makeView can style each TextView the switcher creates. Four FlipAnimation instances
 * are built once. setDefaultAnimation and setReverseAnimation choose which pair the next setText
 * plays, and setDuration retimes all four.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norleren.artexam.R;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private TextView textView;
	private Context context;
	private FlipAnimation inAnimation;
	private FlipAnimation outAnimation;
	private FlipAnimation reverseInAnimation;
	private FlipAnimation reverseOutAnimation;
	private float textSize;
	private int textColor;
	private boolean singleLine;
	private int maxLine;
	/**
	 * Read by createAnimation when the constructor builds the animations; later changes go through
	 * setDuration, which also updates the animations already built.
	 */
	private long duration=400;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults when an attribute is absent: size 12, grey text, not single line, at most 100
		// lines; the size is read as a plain float and applied as sp in makeView.
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.auto3d);
		textSize=array.getFloat(R.styleable.auto3d_textSize, 12);
		textColor=array.getColor(R.styleable.auto3d_textColor, 0xff666666);
		singleLine=array.getBoolean(R.styleable.auto3d_singleLine, false);
		maxLine=array.getInt(R.styleable.auto3d_maxLine, 100);
		array.recycle();
		this.context=context;
		initAnimations();
	}

	private void initAnimations() {
		// ViewSwitcher.setFactory calls makeView at once for both children, so the text fields
		// must already be filled; setTextColor, setSingleLine and setMaxLine affect only views
		// made after that.
		setFactory(this);
		inAnimation = createAnimation(-90, 0, true, true);//进场动画
		outAnimation = createAnimation(0, 90, false, true);//出场动画
		// The reverse pair mirrors the default: the incoming view turns from 90 to 0 and the
		// outgoing from 0 to -90, and turnUp false flips the sign of the vertical slide.
		reverseInAnimation = createAnimation(90, 0, true, false);//反向入场
		reverseOutAnimation = createAnimation(0, -90, false, false);//反向出场
		setInAnimation(inAnimation);//设置内进动画,当使用setText方法时候的进场动画  
		setOutAnimation(outAnimation);//设置外出动画
	}

	private FlipAnimation createAnimation(float start, float end,
			boolean turnIn, boolean turnUp) {
		FlipAnimation animation = new FlipAnimation(start, end, turnIn, turnUp);
		animation.setDuration(duration);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	public View makeView() {
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(textColor);
		// singleLine wins over maxLine, giving one line whatever maxLine holds.
		textView.setMaxLines(singleLine?1:maxLine);
		return textView;
	}
	
	public void setTextColor(int textColor){
		this.textColor=textColor;
	}
	
	public void setSingleLine(boolean singleLine){
		this.singleLine=singleLine;
	}
	
	public void setMaxLine(int maxLine){
		this.maxLine=maxLine;
	}
	
	/**
	 * 动画播放时间
	 * @param duration
	 */
	public void setDuration(long duration){
		this.duration=duration;
		inAnimation.setDuration(duration);
		outAnimation.setDuration(duration);
		reverseInAnimation.setDuration(duration);
		reverseOutAnimation.setDuration(duration);
	}
	
	/**
	 * 设置反向动画,用于下滚方向显示效果
	 */
	public void setReverseAnimation(){
		if(getInAnimation()!=reverseInAnimation){
			setInAnimation(reverseInAnimation);
		}
		if(getOutAnimation()!=reverseOutAnimation){
			setOutAnimation(reverseOutAnimation);
		}
	}
	
	/**
	 * 设置默认动画效果
	 */
	public void setDefaultAnimation(){
		if(getInAnimation()!=inAnimation){
			setInAnimation(inAnimation);
		}
		if(getOutAnimation()!=outAnimation){
			setOutAnimation(outAnimation);
		}
	}

	/**
	 * Rotates the view about its horizontal center line between two angles while sliding it
	 * vertically by up to half its height.
	 */
	class FlipAnimation extends Animation {//定义3D动画类
		private final float fromDegrees;
		private final float toDegrees;
		private float centerX;
		private float centerY;
		private final boolean turnIn;//是否为进场
		private final boolean turnUp;
		private Camera camera;

		public FlipAnimation(float fromDegrees, float toDegrees, boolean turnIn,
				boolean turnUp) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			this.turnIn = turnIn;
			this.turnUp = turnUp;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
			int parentHeight) {//计算旋转中心
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// The pivot is half the view size, from integer division: a 41 px tall view gives
			// centerY 20.
			centerY = getHeight() / 2;
			centerX = getWidth() / 2;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
			Transformation t) {
			// The angle moves linearly with the interpolated time: going from -90 to 0, a time of
			// 0.5 gives -45.
			float degrees = fromDegrees
					+ ((toDegrees - fromDegrees) * interpolatedTime);
			final float centerX = this.centerX;
			final float centerY = this.centerY;
			final int direction = turnUp ? 1 : -1;
			final Camera camera = this.camera;
			final Matrix matrix = t.getMatrix();

			// One Camera serves every frame, so its state is saved and restored to keep
			// translations and rotations from stacking up.
			camera.save();// 保存camera的现场
			if (turnIn) {
				// Entering views start offset and end at rest, while leaving views start at rest
				// and end offset: with centerY 50 and turnUp true, entering goes from -50 to 0 and
				// leaving from 0 to 50.
				camera.translate(0, direction * centerY * (interpolatedTime - 1f), 0.0f);
			} else {
				camera.translate(0, direction * centerY * (interpolatedTime), 0.0f);
			}
			camera.rotateX(degrees);// 旋转
			camera.getMatrix(matrix);// 获得matrix
			camera.restore();// 还原camera（相机）的现场

			// Moves the pivot from the top-left corner to the view center before the camera
			// transform and back after it.
			matrix.preTranslate(-centerX, -centerY);// 针对view的平移
			matrix.postTranslate(centerX, centerY);
		}
	}

}
