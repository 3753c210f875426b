// Stand-in for achartengine (not served by any registry): a renderer is not rebuilt; this plain View
// draws the series it is given as a polyline over its x labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.renderer.support.SupportSeriesRender;

import java.text.DecimalFormat;

public class GraphicalView extends View {
    private final String[] mLabels;
    private final double[] mValues;
    private final SupportSeriesRender mRender;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    // set by handPointClickEvent: a tap then shows the nearest point's value followed by mClickSuffix
    private SupportSeriesRender mClickRender;
    private String mClickSuffix;
    private int mSelected = -1;

    /**
     * The labels and values are drawn directly by this view. achartengine's GraphicalView is built
     * from a Context and an AbstractChart, and the chart does the drawing.
     */
    public GraphicalView(Context context, String[] labels, double[] values, SupportSeriesRender render) {
        super(context);
        mLabels = labels;
        mValues = values;
        mRender = render;
        mTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        setMinimumHeight((int) (mTextSize * 12));
    }

    public void handPointClickEvent(SupportSeriesRender render, String suffix) {
        mClickRender = render;
        mClickSuffix = suffix;
    }

    private int count() {
        return Math.min(mLabels.length, mValues.length);
    }

    private float xAt(int i) {
        float left = mTextSize * 2;
        float right = getWidth() - mTextSize * 2;
        return count() == 1 ? (left + right) / 2 : left + (right - left) * i / (count() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickRender == null || count() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mSelected = 0;
            for (int i = 1; i < count(); i++) {
                if (Math.abs(xAt(i) - event.getX()) < Math.abs(xAt(mSelected) - event.getX())) {
                    mSelected = i;
                }
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        float top = mTextSize * 2;
        float bottom = getHeight() - mTextSize * 2;
        double max = 0;
        for (int i = 0; i < n; i++) {
            max = Math.max(max, mValues[i]);
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(xAt(0), bottom, xAt(n - 1), bottom, mPaint);

        float[] ys = new float[n];
        Path path = new Path();
        mPaint.setColor(0xFF666666);
        for (int i = 0; i < n; i++) {
            // all zero: the line lies on the axis
            ys[i] = max > 0 ? bottom - (float) (mValues[i] / max) * (bottom - top) : bottom;
            if (i == 0) {
                path.moveTo(xAt(i), ys[i]);
            } else {
                path.lineTo(xAt(i), ys[i]);
            }
            canvas.drawText(mLabels[i], xAt(i), getHeight() - mTextSize * 0.6f, mPaint);
        }
        mPaint.setColor(mRender.color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRender.lineWidth);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(xAt(i), ys[i], mRender.pointRadius, mPaint);
        }
        if (mSelected >= 0 && mSelected < n) {
            mPaint.setColor(mClickRender.color);
            canvas.drawText(new DecimalFormat("#.##").format(mValues[mSelected]) + mClickSuffix,
                    xAt(mSelected), ys[mSelected] - mClickRender.pointRadius - mTextSize / 2, mPaint);
        }
    }
}
