/*
 * Draws a histogram in which entry i is a bar at model position ploc[i] with height pcon[i], both
 * read from a HistPlotModel. Model positions and heights are mapped to pixels through the x and y
 * zoom models (value as origin, extent as visible span). Optional count labels and a translucent
 * selection rectangle from the selection models are drawn on top. Bar colors come from an optional
 * IBarPositionalColorProvider, falling back to a system color. getIndexOf maps an x position back
 * to an array index by binary search, so it relies on ploc being sorted ascending.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.HistPlotModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class HistPlot extends PlotComponent2D {
    /**
     * An SWT system color constant, resolved through getSystemColor.
     */
    protected static final int BAR_COLOR_INDEX = SWT.COLOR_DARK_MAGENTA;
    protected static final Font NUMBER_FONT = SwtplotFontRegistry.getFont(SwtplotFontRegistry.HISTPLOT_FONT);
    protected static final int NUMBER_MARGIN = 2;
    /**
     * Minimum bar height in pixels, so a positive count that scales below one pixel is still
     * visible.
     */
    protected static final int DEFAULT_MIN_HEIGHT = 1;

    protected Font numberFont = NUMBER_FONT;
    protected FontMetrics fontMetrics;
    protected int numberHeight;
    protected int numberAscent;
    protected int numberDescent;
    protected HistPlotModel dataModel;
    /**
     * When the bar width is expandable this is in model units and is scaled by the zoom; otherwise
     * it is in pixels.
     */
    protected double barWidth;
    protected boolean showNumbers = false;
    protected boolean showBars = true;
    protected boolean isExpandableBarWidth = true;
    /**
     * When this is null, every bar uses getDefaultBarColor.
     */
    protected IBarPositionalColorProvider colorProvider;

    public HistPlot(Composite parent, BoundedRangeModel zm, BoundedRangeModel ym, int[] ploc, int[] pcon,
            boolean invertVertical, int barWidth, OptionalBoundedRangeModel sm, OptionalBoundedRangeModel ysm) {
        this(parent, zm, ym, ploc, pcon, invertVertical, (double) barWidth, sm, ysm);
    }

    /**
     * This constructor sets no data model, bar width or font metrics; dataModel stays null until
     * setDataModel is called.
     */
    public HistPlot(Composite parent, BoundedRangeModel zm, OptionalBoundedRangeModel sm, BoundedRangeModel ym,
            OptionalBoundedRangeModel sym) {
        super(parent, zm, sm, ym, sym);
    }

    public HistPlot(Composite parent, BoundedRangeModel zm, BoundedRangeModel ym, int[] ploc, int[] pcon,
            boolean invertVertical, double barWidth, OptionalBoundedRangeModel sm, OptionalBoundedRangeModel ysm) {
        super(parent, zm, sm, ym, ysm);

        setDataModel(ploc, pcon);
        this.barWidth = barWidth;
        this.invertVertical = invertVertical;

        // A temporary GC on the parent measures NUMBER_FONT and is disposed right away, because a
        // GC holds native resources.
        final GC gc = new GC(parent);
        gc.setFont(NUMBER_FONT);
        fontMetrics = gc.getFontMetrics();
        numberHeight = fontMetrics.getHeight();
        numberAscent = fontMetrics.getAscent();
        numberDescent = fontMetrics.getDescent();
        gc.dispose();
        // The initial size is 40 px wide and two label lines tall.
        setSize(40, 2 * numberHeight);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        setCursor(getLocalCursor());
        // addDisposeListener takes a DisposeListener, so this class or its superclass must
        // implement one.
        addDisposeListener(this);
    }

    protected void setDataModel(int[] ploc, int[] pcon) {
        // The first call creates the model; later calls keep the same model object and replace its
        // arrays.
        if (dataModel == null)
            dataModel = new HistPlotModel(ploc, pcon);
        else {
            dataModel.setPloc(ploc);
            dataModel.setPcon(pcon);
        }
    }

    public HistPlotModel getDataModel() {
        return dataModel;
    }

    public void handleDataChanged(int start, int end) {
        if (dataModel == null) {
            return;
        }
        dataModel.handleDataChanged(start, end);
        redraw();
    }

    public void setShowNumbers(boolean val) {
        showNumbers = val;
        redraw();
    }

    public void setShowBars(boolean val) {
        showBars = val;
        redraw();
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public void setColorProvider(IBarPositionalColorProvider provider) {
        colorProvider = provider;
    }

    public Color getBarColor(int value, int index) {
        if (colorProvider == null) {
            return getDefaultBarColor();
        } else {
            return colorProvider.getColor(value, index);
        }
    }

    /**
     * paint uses this variant, passing the model's changed flag and its isNormal flag as the
     * active argument.
     */
    public Color getBarColor(int value, int index, boolean isChanged, boolean isActive) {
        if (colorProvider == null) {
            return getDefaultBarColor();
        } else {
            return colorProvider.getColor(value, index, isChanged, isActive);
        }
    }

    public Color getDefaultBarColor() {
        return getDisplay().getSystemColor(BAR_COLOR_INDEX);
    }

    /**
     * Draws the histogram bars, the optional numbers and the selection area on the given GC.
     * 
     * @param gc
     *            The GC on which the data will be drawn.
     */
    protected void paint(GC gc) {

        // With a non-positive extent nothing is painted, not even the background.
        if (zoomModel.getExtent() <= 0 || yZoomModel.getExtent() <= 0)
            return;

        Rectangle work = getBounds();
        int borderWidth = getBorderWidth();
        work.width -= (2 * borderWidth);
        work.height -= (2 * borderWidth);
        work.x = borderWidth;
        work.y = borderWidth;
        gc.fillRectangle(work);
        int zoomValue = zoomModel.getValue();
        int zoomExtent = zoomModel.getExtent();
        int[] ploc = getDataModel().getPloc();
        int[] pcon = getDataModel().getPcon();
        int density = ploc.length * zoomExtent / (zoomModel.getMaximum() - zoomModel.getMinimum());
        int yZoomValue = yZoomModel.getValue();
        int yZoomExtent = yZoomModel.getExtent();

        // Set plot parameters
        gc.setFont(getNumberFont());
        FontMetrics fm = gc.getFontMetrics();
        // Half the average character width, rounded; bars narrower than this get no count label.
        int halfCharWidth = Math.round(((float) fm.getAverageCharWidth()) / 2);
        // Half bar width: scaled by the zoom when the bar width is expandable, fixed otherwise.
        int barHalfWidthPx = (int) Math.round(barWidth * work.width / zoomExtent / 2);
        // Truncated toward zero, so a barWidth of 3 gives 1 and anything below 2 gives 0.
        int barHalfWidthInt = (int) (barWidth / 2);
        // The height and position of the bars are computed individually from the area of the Renderer and the
        // location in the underlying data, scaled by the zoom factor. Note that the model data are in zero-
        // based coordinates but the Renderer has intrinsic origin = work.x, work.y.

        for (int ii = 0; ii < ploc.length; ii++) {
            int bar = pcon[ii];
            // Offset from the left edge of the visible window in model units. Entries past the
            // right edge are skipped here, but entries left of the window are not.
            double loc0 = ((double) (ploc[ii] - zoomValue));
            if (loc0 > zoomExtent) {
                continue;
            }
            int left, right, top, bottom;
            // Example: ploc 150, zoomValue 100, zoomExtent 100, width 500 and work.x 1 give 1 +
            // 50*500/100 = 251.
            int loc = work.x + (int) (loc0 * work.width / zoomExtent);

            if (showBars) {
                gc.setBackground(getBarColor(pcon[ii], ii, getDataModel().isChanged(ii), getDataModel().isNormal(ii)));
                if (isExpandableBarWidth()) {
                    left = loc - barHalfWidthPx;
                    right = loc + barHalfWidthPx;
                } else {
                    // fixed expanse barWidth.
                    left = loc - barHalfWidthInt;
                    right = loc + barHalfWidthInt;
                }
                // A half width of 0 would give an empty bar, so the bar is widened to 1 px.
                if (right == left) {
                    right++;
                }
                if (ploc[ii] < 0) {
                    continue;
                }
                // A bar straddling the left edge is moved to start at 0 and keeps its full width.
                if (loc >= 0 && left < 0 && right > 0) {
                    left = 0;
                    if (isExpandableBarWidth()) {
                        right = barHalfWidthPx * 2;
                    } else {
                        right = barHalfWidthInt * 2;
                    }
                }
                // A bar straddling the right edge is moved left so that it ends exactly at
                // work.width.
                if (left < work.width && right > work.width) {
                    right = work.width;
                    if (isExpandableBarWidth()) {
                        left = work.width - barHalfWidthPx * 2;
                    } else {
                        left = work.width - barHalfWidthInt * 2;
                    }
                }
                // A count of zero or less skips the rest of the loop, so that entry gets no count
                // label either.
                if (bar <= 0) {
                    continue;
                }
                int barHeight;
                if (invertVertical) {
                    // Bars hang down from the top edge, because work.y cancels out. Example: bar
                    // 50, yZoomValue 0, extent 100 and height 200 give a height of 100.
                    barHeight = Math.max(work.y + (bar - yZoomValue) * work.height / yZoomExtent - work.y,
                            DEFAULT_MIN_HEIGHT);
                    gc.fillRectangle(left, work.y, right - left, barHeight);
                } else {
                    // Bars grow up from the bottom. Example: work.y 1, height 200 and a scaled
                    // height of 100 give top 101. When the scaled height is 0, top is moved up one
                    // pixel so that a 1 px bar shows.
                    top = work.y + work.height - (bar - yZoomValue) * work.height / yZoomExtent;
                    if (top == work.y + work.height) {
                        top--;
                    }
                    gc.fillRectangle(left, top, right - left, Math.max(work.y + work.height - top,
                            DEFAULT_MIN_HEIGHT));
                }
            }
            // check if the numbers are to be shown and whether space permits
            // If space is availabe (halfCharWidth*2 chars), paint the numbers
            if ((showNumbers) && (barHalfWidthPx >= halfCharWidth)) {
                String labelString = Integer.toString(bar);
                int stringWidth = SwingToSwt.stringWidth(gc, labelString);
                int numberY;
                if (invertVertical) {
                    numberY = work.y - NUMBER_MARGIN;
                } else {
                    numberY = work.y + NUMBER_MARGIN;
                }
                gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
                gc.drawString(labelString, loc - stringWidth / 2, numberY / 2, true);
            }
        }
        boolean selActive = false;
        // The selection rectangle starts as the whole work area; each active axis narrows it, so
        // an x-only selection spans the full height.
        Rectangle selectedRect = new Rectangle(work.x, work.y, work.width, work.height);
        if (selModel != null && selModel.isActive()) {
            // There is an active x selection. Draw its selected boundary.
            selActive = true;
            int left = selModel.getValue() - zoomValue;
            // The x selection is mapped the same way as the bars and clamped to the work area.
            left = Math.max(work.x, work.x + left * work.width / zoomExtent);
            int right = selModel.getValue() + selModel.getExtent() - zoomValue;
            right = Math.min(work.x + right * work.width / zoomExtent, work.x + work.width);
            selectedRect.x = left;
            selectedRect.width = right - left;
        }
        if (ySelModel != null && ySelModel.isActive()) {
            // There is an active y selection. Draw its selected boundary.
            selActive = true;
            int top;
            int topPart = ySelModel.getValue() - yZoomValue;
            if (!invertVertical)
                top = Math.max(work.y, work.y + work.height - topPart * work.height / yZoomExtent);
            else {
                top = Math.max(work.y, work.y + topPart * work.height / yZoomExtent);
            }
            int bottom = ySelModel.getValue() + ySelModel.getExtent() - yZoomValue;
            if (!invertVertical) {
                bottom = Math.min(work.y + work.height - bottom * work.height / yZoomExtent, work.y + work.height);
            } else
                bottom = Math.min(work.y + bottom * work.height / yZoomExtent, work.y + work.height);
            // When bars grow up, the selection start lies below its end on screen, so the minimum
            // and absolute value normalise the rectangle. Example: value 20, extent 30, yZoom
            // 0/100, height 200 and work.y 1 give top 161 and bottom 101, so y is 101 and height
            // 60.
            selectedRect.y = Math.min(top, bottom);
            selectedRect.height = bottom - top;
            if (selectedRect.height < 0)
                selectedRect.height = -selectedRect.height;
        }
        if (selActive) {
            SwingToSwt.drawSelectionRectangle(getDisplay(), gc, selectedRect, getSelectionAreaBackgroundAlpha(),
                    getSelectionAreaBackground());
        }
    }

    /*
     * This class handles only two-dimensional arrays... input to the getIndexOf calls are raw pixel positions, which is
     * index in the one case and x position in the other
     */
    protected int getIndexOf(int xPos) {
        int[] ploc = getDataModel().getPloc();
        // Arrays.binarySearch requires ploc to be sorted ascending and returns the index of an
        // exact match.
        int index = Arrays.binarySearch(ploc, xPos);
        // Should return exact point found. Otherwise must find the position in array
        // to map the input pixel to.
        if (index >= 0 && index < ploc.length) {
            return index;
        }
        // The given x position falls between data points or is outside the
        // rendered window. It is necessary to find the array index of the
        // pixel value correponding to the (outside) bounds.
        index = -(index + 1);
        if (index >= 0) {
            if (index < ploc.length)
                return index;
            else {
                index = ploc.length - 1;
            }
        } else {
            index = 0;
        }
        return index;
    }

    private Font getNumberFont() {
        // A null font falls back to NUMBER_FONT, so setNumberFont(null) restores the default.
        if (numberFont == null) {
            numberFont = NUMBER_FONT;
        }
        return numberFont;
    }

    public void setNumberFont(Font font) {
        this.numberFont = font;
    }

    public void setExpandableBarWidth(boolean isExpandableBarWidth) {
        // There is no redraw here, unlike setShowBars, so the change shows on the next paint.
        this.isExpandableBarWidth = isExpandableBarWidth;
    }

    public boolean isExpandableBarWidth() {
        return isExpandableBarWidth;
    }

}
