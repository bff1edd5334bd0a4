/*
 * Shows a row of tappable hint text items followed by a "more" button, fitted into one row by
 * estimated text width. setData rebuilds the children from HintTextData, keeping only the items
 * that fit beside the space reserved for the button. startAnimation posts animRunnable, which
 * centres each child vertically using heights from onMeasure and reports the end through
 * AnimationEnd. Both kinds of click reach the same listener, but only an item click hides the
 * strip.
 */
package com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.R;
import com.baidu.robot.uicomlib.tabhint.base.DeviceTools;
import com.baidu.robot.uicomlib.tabhint.tabhintmodule.hint.listener.OnHintItemClickListener;

import java.util.List;

public class FloatHintLinearLayout extends LinearLayout implements View.OnClickListener{
	

	//私有变量定义区

	HintType type;

	int layoutWidth;

	/**
	 * Measured height from the last onMeasure; animRunnable starts each child at this y and
	 * centres it against it.
	 */
	int layoutHeight;

	int childHeight;

	//子item左右的padding
	int cellLeftPadding = DeviceTools.getPixelByDip(getContext(), 15);
	/**
	 * Both paddings are added to each item's measured text width in getTextViewItemWidth when
	 * estimating row space.
	 */
	int cellRightPadding = DeviceTools.getPixelByDip(getContext(), 8);
	
	AnimationEnd animationEnd;

	OnHintItemClickListener listener;

	public FloatHintLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();

	}

	public FloatHintLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public FloatHintLinearLayout(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutHeight = getMeasuredHeight();
		// Before setData adds the hints there is no child, and the height stays 0.
		childHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;

	}

	/**
	 * 初始化界面参数
	 */
	private void initView() {
		layoutWidth = DeviceTools.getScreenWidth(getContext());
		setBackgroundColor(Color.parseColor("#f6f6f6"));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() > 0) {
			getChildAt(0).getHeight();
		}
	}

	/**
	 * 设置悬浮提示要显示的数据
	 *@param hintList 提示的选项列表
	 *@param callBack 当提示的选项被点击时的回调接口
	 *@param type 获得该提示层的样式，当前提供了文本样式提示和选择样式提示 
	 */
	public void setData(List<?> hintList,OnHintItemClickListener callBack,HintType type){
	    
	    this.type = type;
	    this.listener = callBack;
	    
	    // Clearing first makes each setData call replace the previous hints instead of appending
	    // to them.
	    if(getChildCount() != 0){
			removeAllViews();
		}
	    
	    //软提示样式
	    if(type == HintType.FLOWTEXT || type == HintType.CHOICE){
			// Only FLOWTEXT and CHOICE build children; for any other type the strip stays empty
			// after the clear above.
			setGravity(Gravity.BOTTOM);
			// hintList must be non-null and, in the loop, hold only HintTextData elements, or the
			// size call or the cast throws.
			int size = hintList.size();
			int itemMargin = DeviceTools.getPixelByDip(getContext(), 5);

			// The more button is built before the loop but added only when some hints were left
			// out or the list was empty.
			TextView moreText = (TextView)DuerSDKImpl.getRes().inflate(getContext(),R.layout.robot_float_hint_text_view,null);
			LayoutParams paramMore = new LayoutParams(DeviceTools.dip2px(getContext(),94),DeviceTools.dip2px(getContext(),39));
			paramMore.leftMargin = itemMargin;
			paramMore.bottomMargin = 0;
			paramMore.rightMargin = 0;
			moreText.setLayoutParams(paramMore);
			
			moreText.setId(R.id.more_float_hint);
			moreText.setText(DuerSDKImpl.getRes().getString(getContext(),R.string.robot_float_hint_more));
			moreText.setBackgroundColor(0);
			moreText.setTextColor(DuerSDKImpl.getRes().getResources(getContext()).getColor(R.color.float_hint_more_text_color));
			moreText.setBackgroundDrawable(DuerSDKImpl.getRes().getDrawable(getContext(),R.drawable.float_hint_more_selector));
			moreText.setOnClickListener(this);
			
			int rowWidth = 0;
			int moreTextWidth = DeviceTools.dip2px(getContext(), 94);
			// Items are kept while their running width stays below maxRowWidth minus
			// moreTextWidth; with 1000 px and 280 px, items are added while the total is under 720
			// px.
			int maxRowWidth = DeviceTools.getScreenWidth(getContext()) - DeviceTools.getPixelByDip(getContext(), 10)*2;
			
			// The first item gets no left margin and later items get itemMargin; all items share
			// these two LayoutParams objects.
			LayoutParams firstItemParam = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceTools.dip2px(getContext(),36),1);
			firstItemParam.bottomMargin = itemMargin;
			firstItemParam.leftMargin = 0;

			LayoutParams paramHint = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceTools.dip2px(getContext(),36),1);
			paramHint.bottomMargin = itemMargin;
			paramHint.leftMargin = itemMargin;
			
			for(int i = 0;i<size;i++){
				HintTextData  choice = ((HintTextData)hintList.get(i));
				TextView item = (TextView)DuerSDKImpl.getRes().inflate(getContext(),R.layout.robot_float_hint_text_view,null);
				item.setOnClickListener(this);
				item.setText(choice.getValue());
				item.setTag(choice);
				item.setTextColor(Color.WHITE);
				item.setBackgroundDrawable(DuerSDKImpl.getRes().getDrawable(getContext(),R.drawable.float_hint_content_selector));

				if(i != 0){
					item.setLayoutParams(paramHint);
				}else{
					item.setLayoutParams(firstItemParam);
				}
				
				//超出最大宽度之后不再加到view里
				if(i == 0){
					rowWidth += getTextViewItemWidth(item,choice.getValue(),0);
				}else{
					rowWidth += getTextViewItemWidth(item,choice.getValue(),itemMargin);
				}
				
				if(rowWidth < maxRowWidth - moreTextWidth){
					addView(item);
				}else{
					
	
					//说明只有一项大于最大宽度，这里做特殊处理，调整长度，自动换新行显示
					if(i == 0){
						if(size == 1){
							addView(item);
							return;
						}else{
							item.setMaxWidth(layoutWidth - DeviceTools.getPixelByDip(getContext(), 100));
							addView(item);
						}
					}
					
					// Hints not yet added are dropped, and the more button is appended after the
					// loop.
					break;
				}
				
				// All hints fitted, so the method returns without adding the more button.
				if(i == size - 1){
					return;
				}
			}
			
			addView(moreText);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Item clicks go to the listener and then hide the strip, even after a
		// NumberFormatException from the listener is printed; the more button forwards without
		// hiding.
		if(v.getTag() instanceof HintTextData){
			if(listener != null){
				try {
					listener.OnHintItemClick(v);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			setVisibility(View.GONE);
		}else if(v.getId() == R.id.more_float_hint){
			if (listener != null) {
				listener.OnHintItemClick(v);
			}
		}
	}


	/**
	 * Posted from startAnimation so it runs after layout, when layoutHeight and childHeight hold
	 * measured values.
	 */
	public  Runnable animRunnable = new Runnable() {

		@Override
		public void run() {
			for(int i =0;i<getChildCount();i++){
				final int index = i;
				
				final TextView textView = (TextView) getChildAt(i);
				// Integer division centres the child. For example, layoutHeight 100 and
				// childHeight 36 give y = 50 - 18 = 32.
				textView.setY(layoutHeight/2 - childHeight/2);
				// Slides each child from the bottom edge (layoutHeight) to the centred y; with the
				// 1 ms duration set below, the move finishes almost at once.
				ValueAnimator valueAnimator = ValueAnimator.ofFloat(layoutHeight,(layoutHeight/2 - childHeight/2));
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						
						if(textView.getVisibility() == View.INVISIBLE){
							textView.setVisibility(View.VISIBLE);
						}
						
						textView.setY((float) animation.getAnimatedValue());
					}
				});
				valueAnimator.setDuration(1);
				valueAnimator.setStartDelay(0);
				valueAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Only the animation of the last child fires complete, so with no children
						// the callback never runs.
						if(index == getChildCount()-1){
							if(animationEnd != null){
								animationEnd.complete();
							}
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

				valueAnimator.start();
				
			}
		}
	};
	

	/**
	 * 开始根据类型显示动画
	 */
	public void startAnimation(){
		//判断是否应该显示，用于有状态的影藏和显示菜单项
		if(getVisibility() != View.VISIBLE){
			// Either way the same runnable is posted; a strip hidden by an item click is made
			// visible again first.
			setVisibility(View.VISIBLE);
			post(animRunnable);
		}else{
			post(animRunnable);
		}
	}

	private int getTextViewItemWidth(TextView tv,String itemStr,int margin){
		// Text width plus margin and both paddings; for example 120 px text, margin 15 and
		// paddings 45 and 24 give 204.
		return (int) tv.getPaint().measureText(itemStr) + margin +cellLeftPadding + cellRightPadding;
	}
	
	/**
	 * 对外提供动画完成接口
	 *
	 */
	public interface AnimationEnd{
		public void complete();
	}

	/**
	 * 设置动画完成回调
	 * @param animationEnd
	 */
	public void setAnimationEnd(AnimationEnd animationEnd){
		this.animationEnd = animationEnd;
	}
}
