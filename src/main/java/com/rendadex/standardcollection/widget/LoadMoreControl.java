/*
 * A footer view that inflates a layout holding a load bar, a "show more" button, a spinner image
 * and a loading label. Tapping the button starts an endless rotation of the image and swaps the
 * button for the label. It then calls the registered listener, which is expected to fetch the
 * data. The owner must call stopLoadMore when the fetch ends, to stop the spin and bring the
 * button back. showAll and hideAll only toggle the load bar's visibility and leave this loading
 * state alone.
 */
package com.rendadex.standardcollection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendadex.standardcollection.R;

/**
 * 加载更多控件，用于对应的view尾部
 */
public class LoadMoreControl extends LinearLayout {

    private Context context;
    private LinearLayout loadBar;
    private Button showMore;
    private ImageView circleLoad;
    private TextView loadingNow;

    private OnLoadMoreClickListener mOnLoadMoreClickListener;

    /**
     * 点击了加载更多后的回调监听
     */
    public interface OnLoadMoreClickListener {
        /**
         * 回调;在这个回调中我们主要进行拉取数据的操作
         */
        void clickCallback();
    }

    /**
     * 设置点击了加载更多后的回调监听器
     *
     * @param onLoadMoreClickListener 回调接口
     */
    public void setOnLoadMoreClickListener(OnLoadMoreClickListener onLoadMoreClickListener) {
        this.mOnLoadMoreClickListener = onLoadMoreClickListener;
    }

    public LoadMoreControl(Context context) {
        this(context, null);
    }

    public LoadMoreControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this (true) makes the inflated views children of this LinearLayout, which
        // the findViewById calls below depend on.
        inflater.inflate(R.layout.loadmore_control, this, true);
        loadBar = (LinearLayout) findViewById(R.id.load_bar);
        showMore = (Button) findViewById(R.id.show_more);
        circleLoad = (ImageView) findViewById(R.id.circle_load);
        loadingNow = (TextView) findViewById(R.id.loading_now);

        showMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("执行加载更多点击");

                // Both pivots are 0.5 relative to the image itself, so it spins about its own
                // centre; with 2000 ms per turn and a linear interpolator, it turns at a steady
                // 180 degrees per second.
                Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator()); //设置插值器
                rotateAnimation.setDuration(2000);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                // INFINITE means the spin never ends by itself; only clearAnimation in
                // stopLoadMore stops it.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                circleLoad.setAnimation(rotateAnimation);
                circleLoad.startAnimation(rotateAnimation);
                // Hiding the button stops repeat taps, and so repeat callbacks, until stopLoadMore
                // shows it again.
                showMore.setVisibility(View.GONE);
                loadingNow.setVisibility(View.VISIBLE);

                // 执行回调
                if (mOnLoadMoreClickListener != null) {
                    mOnLoadMoreClickListener.clickCallback();
                }
            }
        });
    }

    /**
     * 显示内容
     */
    public void showAll() {
        // Only changes the load bar's visibility; whether the button or the loading label shows is
        // left as it was.
        this.loadBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏内容
     */
    public void hideAll() {
        this.loadBar.setVisibility(View.GONE);
    }

    /**
     * 结束动画，恢复初始显示
     */
    public void stopLoadMore() {
        this.loadingNow.setVisibility(View.GONE);
        this.showMore.setVisibility(View.VISIBLE);
        this.circleLoad.clearAnimation();
    }
}
