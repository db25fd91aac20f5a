/*
 * A one-line ticker that scrolls a row of TextViews sideways. setText builds the row as the texts,
 * then a blank spacer a third of the screen wide, then the texts again. On the first draw,
 * startMarquee measures the row and starts a loop only when one copy is wider than the view. In
 * that loop, run sends a message, and handleMessage reposts run after speed ms and scrolls one
 * pixel. At the end of the scroll range, move jumps back to the matching spot in the first copy,
 * so the text wraps without a visible seam. Detaching from the window stops the loop and arms a
 * restart for the next draw.
 */
package com.rendadex.standardcollection.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 跑马灯控件
 */
public class MarqueeView extends HorizontalScrollView {

	private static final int RUN = 1; // 游动
	private static final int STOP = 2; // 停止

	private LinearLayout layout;
	private boolean isFirst = true;

	private int offsetX = 0;
	private int movedistance = 1;
	private int blankLength ; //设置初始空白距离
	private boolean isLast = false;
	private int width ;
	private int viewWidth;
	private int textsWidth;
	private int status = STOP;
	private int speed = 5;

	private int textSize;
	private String[] texts;

	private MarqueeItemClickListener marqueeItemClickListener;

	/**
	 * 发送消息处理，进行下一像素的滚动
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The next tick is queued before moving, so ticks come every speed ms (5 by default).
			postDelayed(run, speed);
			move();
		}
	};

	/**
	 * 动画实现，每隔几毫秒发送一次消息
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// Checking the status here ends the loop once stopMarquee or restore sets STOP, even
			// if a message is already queued and reposts run one more time.
			if (status == RUN)
				handler.sendEmptyMessage(10);
		}
	};

	/**
	 * 增加实现点击的方法
	 * 
	 *
	 */
	public void setMarqueeItemClickListener(MarqueeItemClickListener marqueeItemClickListener) {
		this.marqueeItemClickListener = marqueeItemClickListener;
	}
	
	/**
	 * 设置跑马灯速度
	 * @param newSpeed
	 */
	public void setMarqueeSpeed(int newSpeed) {
		// Takes effect on the next tick; setText sets it back to 5 through restore.
		speed = newSpeed;
	}
	

	/**
	 * 具体点击实现的接口
	 *
	 */
	public interface MarqueeItemClickListener {

		/**
		 * 文本项的点击方法
		 */
		void onItemClick(int position, View v);
	}

	/**
	 * 构造方法
	 * @param context
	 */
	public MarqueeView(Context context) {
		super(context);
		MarqueeView.this.setHorizontalScrollBarEnabled(false);
		offsetX = 0;
		isLast = false;
		textSize = 24;
		// For example, a 1080 px wide screen gives a 360 px gap.
		this.blankLength = this.getResources().getDisplayMetrics().widthPixels/3;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(layout);
	}

	/**
	 * 同时每次移动空白间隙的距离，达到无缝衔接的效果
	 */
	private void move() {
		offsetX += movedistance;
		// offsetX keeps its own count of the scroll position instead of reading the current
		// scroll, and the jump below relies on that count.
		smoothScrollBy(movedistance, 0);

		if (isLast) {
			// With a 400 px view, 1000 px per copy and a 360 px gap: textsWidth is 2360 and
			// viewWidth is 1960. At 1960 the view shows the tail of the second copy; jumping to
			// (2360-360)/2-400 = 600 shows the same tail in the first copy.
			offsetX = (textsWidth - blankLength) / 2 - width;
			scrollTo(offsetX, 0);
			isLast = false;
		} else if (offsetX >= viewWidth ) {
			isLast = true;
		}
	}

	/**
	 * 启动跑马灯效果
	 */
	public void startMarquee() {
		
		if (status == STOP) {
			
			// This reads the real laid-out width, which is why the start is deferred to the first
			// onDraw.
			width = MarqueeView.this.getWidth();
			width = MeasureSpec.getSize(width);
			// Measuring UNSPECIFIED gives the row's full natural width, not clipped to the view.
			int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			layout.measure(w, h);
			int layoutWidth = layout.getMeasuredWidth();
			// The largest scroll offset: row width minus view width.
			viewWidth = layoutWidth - width; // 移动距离
			textsWidth = layoutWidth; // 两份文本宽度+blankLength
			isFirst = false;
			// (textsWidth - blankLength)/2 is the width of one copy; scrolling starts only when
			// that copy overflows the view.
			if((textsWidth-blankLength)/2 > width){//文字个数比较多的时候，启动动画
				status = RUN;
				// Removing first keeps at most one pending start, then scrolling begins after 500
				// ms.
				handler.removeCallbacks(run);
				handler.postDelayed(run, 500);
			}else{//文字个数比较少的不启动动画
				
				// A short text is rebuilt as one copy, with no gap and no duplicate, and the
				// status stays STOP.
				layout.removeAllViews();
				initLayout(texts);
			}
		}
	}

	/**
	 * 停止跑马灯效果
	 */
	public void stopMarquee() {
		
		handler.removeCallbacks(run);
		
		status = STOP;
		
	}

	/**
	 * 停止状态判断
	 * 
	 * @return
	 */
	public boolean isStopMarquee() {
		return status == STOP;
	}

	/**
	 * 查看绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isFirst limits the start to the first draw after construction, setText, or reattachment.
		if (isFirst) {
			this.startMarquee();
			isFirst = false;
		}
	}

	/**
	 * 移出窗口时停止跑马灯，再次绘制时重新启动
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopMarquee();
		isFirst = true;
	}

	/**
	 * 触屏处理，触屏禁止滚动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch reaching this view is consumed without calling super, so the user cannot
		// drag-scroll the row.
		return true;
	}

	/**
	 * 设置跑马灯的文本内容
	 * 
	 * @param texts
	 *            文本内容
	 */
	public void setText(String... texts) {
		// restore sets the status to STOP and isFirst to true, so the next draw measures the new
		// row and starts again.
		layout.removeAllViews();
		// restore sets blankLength to a third of the screen width, the gap added below.
		this.restore();
		this.texts = texts;
		this.initLayout(texts);
		
		//添加一个空白占位
		View view = new View (getContext()); 
		view.setPadding(0, 0, 0, 0); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(blankLength, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		layout.addView(view);
		
		//添加后面内容
		this.initLayout(texts);
	}

	/**
	 * 复原动画参数
	 */
	private void restore() {
		this.blankLength = this.getResources().getDisplayMetrics().widthPixels/3;
		this.offsetX = 0;
		this.movedistance = 1;
		this.isLast = false;
		this.width = 0;
		this.isFirst = true;
		this.viewWidth = 0;
		this.textsWidth = 0;
		this.status = STOP;
		this.speed = 5;
	}

	/**
	 * 根据传入数据初始化View
	 */
	private void initLayout(String... texts) {

		if (texts != null) {

			// 添加view
			for (int i = 0; i < texts.length; i++) {
				TextView textView = new TextView(getContext());
				textView.setText(texts[i]);
				textView.setPadding(20, 0, 20, 0);
				// The integer size is taken in sp units, 24 here.
				textView.setTextSize(this.textSize);
				// The tag is the index within texts, so both copies report the same position; for
				// example, the first item of the second copy reports 0.
				textView.setTag(i);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("click");
						//点击事件
						if (marqueeItemClickListener != null) {
							marqueeItemClickListener.onItemClick((Integer)v.getTag(),v);
						}
					}
				});
				layout.addView(textView);

			}

		}
		
	}

}
