/*
 * ImageView that draws its image cropped to a centered circle, with a stroked ring around it (2dp,
 * white by default, color settable). onDraw clips to a circle inset by the border width, draws the
 * image inside it, and then strokes the ring over the inset band.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，带一圈边框（默认白色2dp）
 */
public class CircleImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final float mBorderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // The border width is in pixels; at density 2 it is 4 px.
        mBorderWidth = 2 * getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side, so in a non-square view the circle fits the short side.
        float radius = Math.min(cx, cy);
        mClip.reset();
        // Example: a 100x80 view with a 4 px border has radius 40, so the image is clipped to
        // radius 36.
        mClip.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // The stroke is centered at radius minus half the border, for example 38, so it covers 36
        // to 40 and meets the image edge exactly.
        canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
    }
}
