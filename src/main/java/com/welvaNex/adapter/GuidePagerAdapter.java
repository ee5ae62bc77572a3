/*
 * Supplies ViewPager pages, each inflated from item_viewpager and showing one entry of
 * imageIdList, and turns vertical swipes on a page into show or hide requests sent to a
 * SlideListener. With needButton false, the count is Integer.MAX_VALUE and positions wrap onto the
 * list by modulo, giving an endless carousel; with needButton true, there is one page per image.
 * The owner reports animation state back through status(), and the touch handler reads isRunning
 * and isShow to decide whether to let the pager page or consume the gesture. setOnSlideListener
 * must be called before a swipe reaches a page.
 */
package com.welvaNex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.view.SlideListener;

import java.util.List;

/**
 * 偏移量ViewPager
 */

public class GuidePagerAdapter extends PagerAdapter {
    private RelativeLayout rl;//详情
    private RelativeLayout welcome_head;
    private Context mContext;
    private List<Object> imageIdList;
    private SlideListener mListener;//下滑隐藏接口
    private boolean isRunning = false;//是否在动画运行
    private boolean isShow = false;//是否已显示
    /**
     * Overwritten in every instantiateItem, so it holds the index of the page built most recently,
     * which may differ from the one on screen.
     */
    private int position;//记录当前item的状态
    private float startX = 0;
    private float startY = 0;
    private float moveX = 0;
    private float moveY = 0;
    private boolean needButton = true;//是否需要按钮
    private int screenHight;//屏幕高度
    private int navigationBar;//导航高度
    private ImageView imgFoot;

    public GuidePagerAdapter(Context mContext, List<Object> imageIdList) {
        this.mContext = mContext;
        this.imageIdList = imageIdList;
        this.screenHight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        // In endless mode the pager reports a near-unbounded count and instantiateItem maps each
        // position back onto the real list.
        return needButton ? imageIdList.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int startposition) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager,
                null);
        ImageView imageView = view
                .findViewById(R.id.discover_location_photo);
        rl = view.findViewById(R.id.discover_location_detail_info);
        welcome_head = view.findViewById(R.id.welcome_head);
        navigationBar = ScreenUtil.getNavigationHeight(mContext);
        // For example, with 3 images page 7 maps to 7 % 3 = 1. The negative branch turns a Java
        // remainder such as −2 into 3 + (−2) = 1.
        position = startposition % imageIdList.size();
        if (position < 0) {
            position = imageIdList.size() + position;
        }
        ImageUtil.loadImage(imageIdList.get(position), imageView);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the detail is shown or animating, the parent pager is told not to
                // intercept, so the gesture cannot turn into a horizontal page change.
                if (isShow || isRunning)
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        // The move counts as horizontal unless vertical travel beats horizontal by
                        // more than 50 px. For example, dx 10 and dy 55 gives 45 and is
                        // horizontal, while dy 70 gives 60 and is vertical.
                        if ((Math.abs(moveY - startY) < Math.abs(moveX - startX)) || Math.abs(moveY - startY) - Math.abs(moveX - startX) <= 50) {
                            if (isRunning) {
                                return true;
                            } else {
                                if (isShow) {
                                    // A horizontal move while the detail is shown hides it instead
                                    // of paging.
                                    mListener.stopSlide(isShow, isRunning);
                                    mListener.hideAnimate(startposition);
                                    break;
                                } else {
                                    // Returning false leaves the horizontal swipe to the pager
                                    // when nothing is shown.
                                    return false;
                                }
                            }
                        } else {
                            // Moves during an animation are swallowed. The listener can fire on
                            // several successive move events until the owner calls status() to
                            // update isRunning or isShow.
                            if (isRunning) {
                                return true;
                            }
                            if (isShow) {
                                // A downward swipe (moveY growing) hides shown content; an upward
                                // swipe on hidden content shows it.
                                if ((moveY - startY) > 0) {
                                    mListener.stopSlide(isShow, isRunning);
                                    mListener.hideAnimate(startposition);
                                }
                                break;
                            } else {
                                if ((moveY - startY) < 0) {
                                    mListener.stopSlide(isShow, isRunning);
                                    mListener.showAnimate(startposition);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        break;
                }
                return true;
            }
        });
        container.addView(view);
        return view;
    }

    public void setOnSlideListener(SlideListener listener) {
        this.mListener = listener;
    }

    public void setNeedButton(boolean needButton) {
        this.needButton = needButton;
    }

    /**
     * The owner's report of animation and visibility state, read by every page's touch handler.
     */
    public void status(boolean isRunning, boolean isShow) {
        this.isRunning = isRunning;
        this.isShow = isShow;
    }

    /**
     * The real image count, unlike getCount, which can be Integer.MAX_VALUE in endless mode.
     */
    public int getTotalPages() {
        return imageIdList.size();
    }
}
