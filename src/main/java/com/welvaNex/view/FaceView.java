/*
 * Draws a looping circular progress indicator: a white backdrop with a transparent disc and a grey
 * ring, and over it a gradient arc that grows clockwise from the top. initData fixes the geometry
 * from the screen width, and onGlobalLayout builds the backdrop bitmaps once the view has a size.
 * startProgress drives the arc through a Handler tick every 10 ms. The loop runs until
 * clearProgress or stopProgress removes the pending callback, and stopProgress also frees the
 * bitmaps.
 */
package com.welvaNex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welvaNex.R;
import com.welvaNex.utils.ScreenUtil;

/**
 * 仪表盘view
 *
 */

public class FaceView extends View implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int SWEEP_GRADIENT_COLORS[] = new int[]{
            Color.parseColor("#ABD7F9"), Color.parseColor("#227CD8"),
            Color.parseColor("#227CD8"),
            Color.parseColor("#ABD7F9")};

    private int circleX, circleY;//圆心x,y
    private int radius;//半径
    private Context mContext;

    private Bitmap bgBitmap, circleBitmap;
    private RectF oval;//更新外层的小圆弧

    private Paint progressPaint;
    private int delayMillis = 10;
    private int progress = 0;

    public FaceView(Context context) {
        super(context);
        initData(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        initData(context);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;

        // The centre sits half a screen width across and 32dp lower, and the radius leaves 64dp on
        // each side. For example, with a 1080 px screen and dip2px(32) = 96, this gives circleX =
        // 540, circleY = 636 and radius = 348. The arc bounds reach 20 px past the radius, giving
        // 172, 268, 908 and 1004.
        circleX = ScreenUtil.getScreenWidth(context) / 2;
        circleY = circleX + ScreenUtil.dip2px(mContext, 32);
        radius = circleX - ScreenUtil.dip2px(mContext, 32) * 2;//半径
        oval = new RectF(circleX - radius-20, circleY - radius-20, circleX + radius+20, circleY + radius+20);
        progressPaint = getProgressPaint();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // circleBitmap exists only after onGlobalLayout and is nulled by stopProgress; without it
        // only the arc is drawn.
        if (circleBitmap != null) canvas.drawBitmap(circleBitmap, 0, 0, null);
        // The sweep is computed with integer maths and starts at 12 o'clock: progress 25 gives 90
        // degrees, and 101 gives 363, so the last frame closes the ring.
        canvas.drawArc(oval, -90, progress * 360 / 100, false, progressPaint);
    }

    /**
     * 开启进度条
     */
    public synchronized void startProgress() {
        // Resets to an empty arc and schedules the first tick; from then on the runnable
        // reschedules itself.
        progress = 0;
        mHandler.postDelayed(mRunnable, delayMillis);
    }

    /**
     * 清除进度条
     */
    public synchronized void clearProgress() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        progress = 0;
        postInvalidate();
    }

    /**
     * 停止进度条
     */
    public synchronized void stopProgress() {
        progress = 0;
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // Freed bitmaps are set to null so onDraw skips them; no redraw is requested here, so the
        // last frame stays until something else invalidates.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
    }

    /**
     * This Handler is created with the no-argument constructor, so ticks run on the looper of the
     * thread that built the view.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Progress climbs to 101, one step past full. The tick that then finds it above 100
            // sets it to 1 and reposts without a redraw, so the loop restarts from a short arc.
            if (progress <= 100) {
                postInvalidate();
                mHandler.postDelayed(mRunnable, delayMillis);
                progress = progress + 1;
            } else {
                progress =1;
                mHandler.postDelayed(mRunnable, delayMillis);
            }
        }
    };

    /**
     * 进度圆弧画笔
     */
    private Paint getProgressPaint() {
        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);//设置抗锯齿
            progressPaint.setFilterBitmap(true);
            progressPaint.setStrokeWidth(20);//设置线宽
            progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔样式(设置弧形为圆头)
            // This runs after progressPaint is assigned above, which setShaderColor needs because
            // it writes to the field directly.
            setShaderColor();
            progressPaint.setStyle(Paint.Style.STROKE);//设置非填充
        }
        return progressPaint;
    }

    public void setShaderColor(){
        // The gradient is centred on the circle so that colour follows the angle. With null
        // positions, the four colours are spaced evenly, and the matching first and last colours
        // hide the seam at 3 o'clock.
        SweepGradient sweepGradient = new SweepGradient(circleX, circleY, SWEEP_GRADIENT_COLORS, null);
        progressPaint.setShader(sweepGradient);
    }

    /**
     * 创建空白背影circle
     */
    private Bitmap createWhiteBitmap() {
        // This needs a measured view, so it is called only from onGlobalLayout. The grey ring is
        // drawn at radius + 20, the arc's own radius, so the arc covers it like a track.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        //实例化画布
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setFilterBitmap(true);
        paint.setColor(getResources().getColor(R.color.app_gray_light));//设置画笔颜色
        paint.setStrokeWidth(15);//设置线宽
        paint.setStyle(Paint.Style.STROKE);//设置非填充
        canvas.drawCircle(circleX, circleY, radius + 20, paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 创建空心圆
     */
    public Bitmap createCircleImage(Bitmap mBitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap target = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(circleX, circleY, radius, paint);
        // SRC_OUT keeps the white bitmap only where the disc just drawn is absent. This leaves a
        // transparent hole of the inner radius, while the outer grey ring survives.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        canvas.save();
        canvas.restore();
        return target;
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass and rebuilds both bitmaps at the current size.
        bgBitmap = createWhiteBitmap();
        circleBitmap = createCircleImage(bgBitmap);
    }
}
