// Stand-in for achartengine (not served by any registry): how GraphicalView draws one series, as
// ColorLevelLineUtils sets it.
package org.achartengine.renderer.support;

/**
 * Plain mutable holder for one series' color, line width and point radius.
 */
public class SupportSeriesRender {
    public int color;
    public float lineWidth;
    public float pointRadius;
}
