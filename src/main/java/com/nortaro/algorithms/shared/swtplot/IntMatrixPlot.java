/*
 * Draws an integer matrix as a grid of colored boxes, one box per visible cell, and writes each
 * cell's label in its box. The two zoom models select which columns (x) and rows (y) are visible,
 * and they start out covering the whole matrix. Every value from zero up to the matrix maximum
 * gets its own color, built once at construction by blending two HSV end colors. These colors are
 * released when the widget is disposed.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.IntMatrix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A color mapped display which expresses the values in an int matrix using color.
 */
public class IntMatrixPlot extends PlotComponent2D {
	
	private IntMatrix matrix;
	private boolean drawGridLines = false;
	
	/**
	 * Indexed by cell value, so each visible cell value must lie between 0 and the matrix maximum.
	 */
	private Color[] plotColors;
	
	/*
	 * The colors plotted are defined by a linear stretch between these two colors. Note,
	 * that HSV colors model the way humans perceive color as hue (color), saturation
	 * (intensity) and value (brightness), so we will stretch out these colors between
	 * one another in hue, saturation and value.
	 */
	private static final HSV MIN_COLOR = new HSV(0.578f, 0.42f, 1f);
	private static final HSV MAX_COLOR = new HSV(1f, 0.85f, 0.97f);
	
    public IntMatrixPlot(Composite parentAxis, IntMatrix matrix, BoundedRangeModel xZoomModel, BoundedRangeModel yZoomModel) {
        super(parentAxis, xZoomModel, null, yZoomModel, null);
        this.matrix = matrix;
        
        setupModels();
        setupColors();
    }

    @Override
	public void widgetDisposed(DisposeEvent event) {
		super.widgetDisposed(event);
		if (plotColors != null) {
			for (int i = 0; i < plotColors.length; i++) {
				plotColors[i].dispose();
			}
		}
	}
	
	private void setupModels() {
    	int numRows = matrix.getNumRows();
    	int numCols = matrix.getNumColumns();
    	
    	// Both models span the whole matrix and show all of it: value 0, with an extent equal to
    	// the column or row count.
    	zoomModel.setRangeProperties(0, numCols, 0, numCols, false);
    	yZoomModel.setRangeProperties(0, numRows, 0, numRows, false);
	}
    
	private void setupColors() {
		int maxValue = matrix.getMaxValue();
		// One color per value from 0 to maxValue inclusive; a maximum of 0 gives only the single
		// minimum color.
		int numColors = maxValue + 1;
		plotColors = new Color[numColors];
		if (numColors == 1) {
			plotColors[0] = new Color(getDisplay(), SwingToSwt.hsvToRgb(MIN_COLOR));
			return;
		}
		double ratio = 0;
		for (int i = 0; i < plotColors.length; i++) {
			float h = (float)(MIN_COLOR.h*(1-ratio) + MAX_COLOR.h*ratio);
			float s = (float)(MIN_COLOR.s*(1-ratio) + MAX_COLOR.s*ratio);
			float v = (float)(MIN_COLOR.v*(1-ratio) + MAX_COLOR.v*ratio);
			HSV curr = new HSV(h, s, v);
			plotColors[i] = new Color(getDisplay(), SwingToSwt.hsvToRgb(curr));
			// The ratio steps evenly from 0 to 1: with maxValue 2 the three colors use ratios 0,
			// 0.5 and 1, so the last color is MAX_COLOR.
			ratio += 1 / (double)(numColors-1);
		}
	}

	protected void paint(GC gc) {
    	Rectangle rect = getBounds();
    	int borderWidth = getBorderWidth();
    	rect.width = rect.width - 2 * borderWidth;
    	rect.height = rect.height - 2 * borderWidth;
    	rect.x = borderWidth;
    	rect.y = borderWidth;
    	
    	gc.fillRectangle(rect);
    	
    	// An empty visible range on either axis leaves only the cleared background and avoids
    	// dividing by zero below.
    	if (zoomModel.getExtent() == 0 || yZoomModel.getExtent() == 0) {
    		return;
    	}
    	
    	int xLo = zoomModel.getValue();
    	int yLo = yZoomModel.getValue();

    	int xExt = zoomModel.getExtent();
    	int yExt = yZoomModel.getExtent();
    	
    	// Integer division truncates the box sizes, and the last column and row take the leftover
    	// pixels: a width of 100 over 3 columns gives boxes of 33, 33 and 34.
    	int boxWidth = rect.width / xExt;
    	int boxHeight = rect.height / yExt;
    	
    	gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
    	for (int y = 0; y < yExt; y++) {
    		int yVal = y + yLo;
    		for (int x = 0; x < xExt; x++) {
    			int xVal = x + xLo;
    			int color = matrix.getValue(yVal, xVal);
    			Color boxColor = this.plotColors[color];
        		String text = matrix.getLabel(yVal, xVal);
        		int boxX = x * boxWidth + rect.x;
        		int boxY = y * boxHeight + rect.y;
        		int bW = boxWidth;
        		int bH = boxHeight;
        		if (y == yExt - 1) {
        			bH = rect.y + rect.height - boxY;
        		}
        		if (x == xExt - 1) {
        			bW = rect.x + rect.width - boxX;
        		}
        		gc.setBackground(boxColor);
        		gc.fillRectangle(boxX, boxY, bW, bH);
        		if (drawGridLines) {
        			gc.drawRectangle(boxX, boxY, bW, bH);
        		}
    			gc.drawString(text, boxX+2, boxY + 2, true);
    		}
    	}
    }
	
	public void setDrawGridLines(final boolean drawGridLines)
	{
		this.drawGridLines = drawGridLines;
	}
	
	/**
	 * Indices map to themselves in this plot.
	 */
	protected int getIndexOf(int idx) {
		return idx;
	}

}
