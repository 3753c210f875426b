/*
 * Set the labels and values first, then call initLineGraphView, which hands them to a new
 * GraphicalView. Setters called later replace the fields only, so they do not affect a view that
 * is already built.
 */
package com.lanvafen.dbt.chart;

import android.content.Context;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.support.SupportSeriesRender;

/**
 * 首页7日新增患者折线图: x labels and y values in, a GraphicalView out.
 */
public class ColorLevelLineUtils {
    private Context mContext;
    /**
     * Both arrays start empty, so a chart built before any setter receives empty arrays rather
     * than null.
     */
    private String[] xLabels = new String[0];
    private double[] yValues = new double[0];
    private SupportSeriesRender mLineSeriesRender;

    public ColorLevelLineUtils(Context context) {
        mContext = context;
    }

    public void setXLabels(String[] xLabels) {
        this.xLabels = xLabels;
    }

    public void setYValues(double[] yValues) {
        this.yValues = yValues;
    }

    public GraphicalView initLineGraphView() {
        // Width and radius are given in dp and scaled to pixels; on a density-3 screen the line is
        // 6 px wide and the points have a 12 px radius.
        float density = mContext.getResources().getDisplayMetrics().density;
        mLineSeriesRender = new SupportSeriesRender();
        mLineSeriesRender.color = 0xFF2E8B57;
        mLineSeriesRender.lineWidth = 2 * density;
        mLineSeriesRender.pointRadius = 4 * density;
        GraphicalView view = new GraphicalView(mContext, xLabels, yValues, mLineSeriesRender);
        // fills ll_line, which adds it without layout params
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The render of the last initLineGraphView(). */
    public SupportSeriesRender getLineSeriesRender() {
        return mLineSeriesRender;
    }
}
