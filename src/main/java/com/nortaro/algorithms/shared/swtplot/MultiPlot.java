package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.MultiPlotModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This class is designed to plot one or more y plots against a common x axis. Images of the
 * plot are made on a separate image thread.
 */

public abstract class MultiPlot extends PlotComponent2D implements ControlListener, DisposeListener {

	/**
	 * Colors for up to 5 lines sharing a common X range are: blue, dark green, black, red,
	 * magenta
	 */
	public static final int[] defaultPlotColorIndices = {
		SWT.COLOR_BLUE,
		SWT.COLOR_DARK_GREEN,
		SWT.COLOR_BLACK,
		SWT.COLOR_RED,
		SWT.COLOR_MAGENTA
	};

	/**
	 * If true, each box is labelled with its data index, prefixed by L when X is linear.
	 */
	public static boolean DRAW_NUM = false;
	/**
	 * If true, a linear function is used for the X data when the data model is set.
	 */
	public static boolean FAST_H_CALC = true;
	/**
	 * If true, the image is made directly in updateImage instead of by the image thread.
	 */
	public static boolean NO_WOBBLE = true;

	/**
	 * Index of the color we need to override with. Dark green
	 */
	private static final int DARK_GREEN_INDEX = SWT.COLOR_DARK_GREEN;
	/**
	 * Margin, in pixels, between right-hand side of box and start of label text.
	 */
	private static final int LABEL_MARGIN = 3;
	/**
	 * If true, every drawn segment is printed to standard output.
	 */
	private static final boolean DUMP_DEBUG_OUT = false;

	/**
	 * Autoscale vertical (Y) axis when the horizontal (X) axis is adjusted.
	 */
	private boolean autoVerticalScaling = false;

	/**
	 * Its image is freed whenever it is replaced or the plot is disposed.
	 */
	protected PlotImage currentImage = null;
	/**
	 * Remembered horizontal zoom extent in {@link #resetZoomValuesH}.
	 */
	private int extentH;
	/**
	 * Remembered vertical zoom extent in {@link #resetZoomValuesV}.
	 */
	private int extentV;
	/**
	 * Lowest x value of the data.
	 */
	private int firstX;
	/**
	 * True if data has been loaded, false if not.
	 */
	protected boolean gotData = false;

	private String label = null;
	/**
	 * Highest x value of the data.
	 */
	private int lastX;
	/**
	 * Use a linear function to calculate X screen position from X data position instead of using the data.
	 */
	private boolean linearX = false;
	/**
	 * Highest y value of the data for all Y channels.
	 */
	private int maxY;
	/**
	 * Lowest y value of the data for all Y channels.
	 */
	private int minY;
	/**
	 * True if zoom models have been initialized from data.
	 */
	private boolean modelsInitialized = false;
	/**
	 * Thread wherein images of plots are generated when zoom limits set.
	 */
	protected SingleImageThread singleImageThread = null;
	/**
	 * Thread wherein images of plots are generated when zoom limits set (different variant
	 * of single image thread).
	 */
	protected MultipleImageThread multipleImageThread = null;
	private Point nextIndexPt;
	protected MouseEvent originalMouseEvent = null;
	protected int[] plotColorIndices = defaultPlotColorIndices;
	/**
	 * True during programmatic update, so it doesn't appear user has taken action.
	 */
	private boolean programChange = false;
	/**
	 * Index and Y range requested for the next image.
	 */
	protected int requestedBottomY;
	protected int requestedLeftIndex;
	protected int requestedRightIndex;
	protected int requestedTopY;
	/**
	 * Null means every series is shown. Otherwise the entries follow the series index.
	 */
	private boolean[] showYY = null;
	protected boolean useResetValuesH = false;
	protected boolean useResetValuesV = false;
	/**
	 * If true, the image is made before painting instead of waiting for the image thread.
	 */
	protected boolean WAIT_FOR_IMAGE = false;
	/**
	 * Fraction added on top of the Y maximum, for example 0.05 for 5 percent.
	 */
	private double yMarginFraction = 0;

	private int valueH;
	private int valueV;

	/**
	 * Data of the plot.
	 */
	protected MultiPlotModel dataModel;

	/**
	 * True if the foreground color is chosen per point by {@link #getColorByIndex(int, int)}.
	 */
	protected boolean needColorOverride = false;

	private int lineWidth = 1;

	/**
	 * @param parent
	 *            <code>Composite</code>
	 * @param imageThread
	 *            <code>MultipleImageThread</code> or null if a multiplot is to have it's own
	 *            imageThread
	 * @param horzZoomModel
	 *            <code>BoundedRangeModel</code>
	 * @param yZoomModel
	 *            <code>BoundedRangeModel</code>
	 * @param fractionMargin
	 *            fraction of margin for y data to omit from top, e.g., 0.05 for 5%
	 * @param horzSelModel
	 * @param vertSelModel
	 */
	public MultiPlot(
			final Composite parent,
			final MultipleImageThread imageThread,
			final BoundedRangeModel horzZoomModel,
			final BoundedRangeModel yZoomModel,
			final double fractionMargin,
			final OptionalBoundedRangeModel horzSelModel,
			final OptionalBoundedRangeModel vertSelModel) {
		super(parent, horzZoomModel, horzSelModel, yZoomModel, vertSelModel);
		this.yMarginFraction = fractionMargin;
		invertVertical = false;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		setCursor(getLocalCursor());
		addControlListener(this);
		if (imageThread != null) {
			multipleImageThread = imageThread;
			imageThread.addMultiPlot(this);
		} else {
			singleImageThread = new SingleImageThread(this);
			// The own image thread runs one priority step below the creating thread.
			singleImageThread.setPriority(singleImageThread.getPriority() - 1);
			singleImageThread.start();
		}
	}

	/**
	 * @return true if the models are initialized and the plot is ready to display
	 */
	public boolean areModelsInitialized() {
		return modelsInitialized;
	}

	/**
	 * Loads <code>int[][]</code> y values (two or more) and x values into
	 * plot data model.
	 *
	 * @param x int[]
	 * @param yy int[][]
	 */
	public void setDataModel(final int[] x, final int[][] yy) {
		if (dataModel == null) {
			dataModel = new MultiPlotModel(x, yy);
		} else {
			dataModel.setX(x);
			dataModel.setYY(yy);
		}
		setDataModel2();
	}

	/**
	 * Finishes loading the x and y data of the data model.
	 */
	protected void setDataModel2() {
		// X is set up before setYData2 so that its index conversion uses the new X mapping. With
		// FAST_H_CALC, positions come from index 0 to numPts - 1 and the x array values are not
		// used for them.
		setXData();
		if (!FAST_H_CALC) {
			setXData2();
		}
		setYData2();
	}

	/**
	 * @return <code>MultiPlotModel</code>
	 */
	protected MultiPlotModel getDataModel() {
		if (dataModel == null) {
			dataModel = new MultiPlotModel();
		}
		return dataModel;
	}

	private void setXData() {
		int numPts = getDataModel().getXLength();
		if (numPts <= 0) {
			return;
		}
		if (FAST_H_CALC) {
			setLinearXData(0, numPts-1);
		}
	}

	/**
	 * Auto adjusts the vertical scale to contain all visible data. Sets the zoom model.
	 *
	 * Generally only used for MultiPlot which can have more than one scale per plot.
	 *
	 */
	public void autoAdjustVerticalScale(final int leftIn, final int rightIn) {
		// A full-range request uses the cached overall limits instead of scanning the data.
		if (leftIn == 0 && rightIn >= getDataModel().getXLength() - 1) {
			// Special case to handle end points being out of the data set.
			yZoomModel.setRangeProperties(minY, maxY - minY, minY, maxY, false);
		} else {
			final int[] calculatedLimits = calcMinMaxY(leftIn, rightIn);
			final int yMax = calculatedLimits[1];
			final int yMin = calculatedLimits[0];

			yZoomModel.setRangeProperties(yMin, yMax - yMin, minY, maxY, false);
		}
	}

	/**
	 * Calculates min and max Y values from Y data in range requested between left and right indices.
	 * @param leftIn int
	 * @param rightIn int
	 * @return int[] {yMin, yMax}
	 */
	private int[] calcMinMaxY(final int leftIn, final int rightIn) {
		final int[] result = new int[2];
		int yMin = Integer.MAX_VALUE;
		int yMax = minY; // Not zero, may be negative
		boolean firstTime = true;
		final int[][] Y;
		int pointCount = 0;

		// Only the low end is clamped at 0 and only the high end at the last index.
		final int left = leftIn < 0 ? 0 : leftIn;
		final int right = rightIn > getDataModel().getXLength() - 1 ? getDataModel().getXLength() - 1 : rightIn;

		Y = getDataModel().getYy();
		for (int plot = 0; plot < Y.length; plot++) {
			final int[] yy = Y[plot];
			if (yy != null && yy.length > 1 &&
					(showYY == null || showYY[plot])) {
				// Every series that takes part must have the same length as the first one found,
				// otherwise an Error is thrown.
				if (pointCount == 0) {
					pointCount = yy.length;
				} else if (pointCount != yy.length) {
					throw new Error("MultiPlot: y data mismatch");
				}
				if (firstTime) {
					yMax = yy[left];
					yMin = yy[left];
					firstTime = false;
				}
				for (int k = left; k <= right; k++) {
					final int y = yy[k];
					// yMax stops growing once it reaches the overall maxY, which already includes
					// the top margin from calcYLimits.
					if (yMax < y && yMax < this.maxY) {
						yMax = y;
					}
					if (yMin > y) {
						yMin = y;
					}
				}
			}
		}
		if (firstTime) { // First time, no Y data got loaded, set to avoid exceptions
			yMax = 1;
			yMin = 0;
		} else if (yMin == yMax) {
			yMax = yMax + 1; // Avoid divide by zero errors
		}
		// We add a margin at the top.
		yMax = (int)(yMax * (1.0 + yMarginFraction));
		// Side effect: the model's point count is overwritten with the length of the visible
		// series. The count is 0 if no series is non-null, longer than one point and shown.
		getDataModel().setXLength(pointCount);
		result[0] = yMin;
		result[1] = yMax;
		return result;
	}

	/**
	 * Calculates max Y value from Y data in range requested between left and right indices.
	 * @param leftIn int
	 * @param rightIn int
	 * @return int
	 */
	private int calcMaxY(final int leftIn, final int rightIn) {
		int yMax = minY; // Not zero, may be negative
		boolean firstTime = true;
		final int[][] Y;
		int pointCount = 0;

		// Unlike calcMinMaxY, this clamps against the x values firstX and lastX, not against index
		// bounds.
		final int left = leftIn < firstX ? firstX : leftIn;
		final int right = rightIn > lastX ? lastX : rightIn;

		Y = getDataModel().getYy();
		for (int plot = 0; plot < Y.length; plot++) {
			final int[] yy = Y[plot];
			if (yy != null && yy.length > 1 &&
					(showYY == null || showYY[plot])) {
				if (pointCount == 0) {
					pointCount = yy.length;
				} else if (pointCount != yy.length) {
					throw new Error("MultiPlot: y data mismatch");
				}
				if (firstTime) {
					yMax = yy[0];
					firstTime = false;
				}
				for (int k = left; k <= right && yMax < this.maxY; k++) {
					final int y = yy[k];
					if (yMax < y) {
						yMax = y;
					}
				}
			}
		}
		if (firstTime) { // First time, no Y data got loaded, set to avoid exceptions
			yMax = 1;
		} else if (minY == yMax) {
			yMax = yMax + 1; // Avoid divide by zero errors
		}
		// We add a margin at the top.
		yMax = (int)(yMax * (1.0 + yMarginFraction));
		getDataModel().setXLength(pointCount);
		return yMax;
	}

	/**
	 * Calculates maximum swing of Y's and number of points per Y from data.
	 */
	private void calcYLimits() {
		// Uses every series regardless of showYY, so minY and maxY are the limits of all loaded
		// data.
		boolean firstTime = true;
		final int[][] Y;
		int pointCount = 0;

		Y = getDataModel().getYy();
		for (int plot = 0; plot < Y.length; plot++) {
			final int[] yy = Y[plot];
			if (yy != null && yy.length > 1) {
				if (pointCount == 0) {
					pointCount = yy.length;
				} else if (pointCount != yy.length) {
					throw new Error("MultiPlot: y data mismatch");
				}
				if (firstTime) {
					minY = yy[0];
					maxY = minY;
					firstTime = false;
				}
				for (int k = 0; k < yy.length; k++) {
					final int y = yy[k];
					if (minY > y) {
						minY = y;
					}
					if (maxY < y) {
						maxY = y;
					}
				}
			}
		}
		getDataModel().setXLength(pointCount);
		// No usable series gives 0 to 1, and a flat series gets a span of 1. Both keep later
		// divisions by the span away from zero.
		if (firstTime) { // First time, no Y data got loaded, set to avoid exceptions
			minY = 0;
			maxY = 1;
		} else if (minY == maxY) {
			maxY = maxY + 1; // Avoid divide by zero errors
		}
		// We add a margin at the top.
		maxY = (int)(maxY * (1.0 + yMarginFraction));
	}

	public synchronized void clearData() {
		gotData = false;
		clearImage();
	}

	/**
	 * Throws away image and updates the image thread, so it knows to refresh.
	 *
	 */
	protected synchronized void clearImage() {
		disposeImage();
		if (multipleImageThread != null) {
			multipleImageThread.setRefreshImages(true);
		}
		// With WAIT_FOR_IMAGE, paint builds the image itself, so the image thread is not woken.
		if (!WAIT_FOR_IMAGE) {
			this.notify();
		}
	}

	/**
	 * Reset to not use stored zoom values.
	 *
	 */
	public void clearResetZoomValues() {
		useResetValuesH = false;
		useResetValuesV = false;
	}

	/*(non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlMoved(final ControlEvent e) {}

	/*(non-Javadoc)
	 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	@Override
	public void controlResized(final ControlEvent e) {
		if (currentImage != null) {
			final Rectangle clientArea = getBounds();
			final int borderWidth = getBorderWidth();

			clientArea.width = clientArea.width - (borderWidth * 2);
			clientArea.height = clientArea.height - (borderWidth * 2);

			final Rectangle boundsImage = currentImage.image.getBounds();
			// The image size is compared with the bounds minus the border on both sides. A
			// mismatch drops the image so the next one fits the new size.
			if (boundsImage.width != clientArea.width ||
					boundsImage.height != clientArea.height) {
				clearImage();
			}
		}
	}

	/*(non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		disposeImage();
	}

	/**
	 * Frees the current image.
	 *
	 */
	private void disposeImage() {
		if (currentImage != null && currentImage.image != null) {
			currentImage.image.dispose();
			currentImage.image = null;
			currentImage = null;
		}
	}

	/**
	 * Erases plot by filling it with gray.
	 *
	 * @param gcTarget
	 *            <code>GC</code>
	 */
	private void erasePlot(final GC gcTarget) {
		final Rectangle clientArea = getBounds();
		final int borderWidth = getBorderWidth();

		clientArea.width = clientArea.width - (borderWidth * 2);
		clientArea.height = clientArea.height - (borderWidth * 2);
		clientArea.x = borderWidth;
		clientArea.y = borderWidth;
		gcTarget.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
		gcTarget.fillRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
	}

	/**
	 * Returns index to desired X value.  Assumes x axis is monotonically increasing
	 * @param x <code>int</code>
	 * @return <code>int</code>
	 */
	protected int getIndexOf(final int x) {
		return getIndexOf(x, true);
	}

	/**
	 * Returns index to desired X value.  Assumes x axis is monotonically increasing
	 * @param x <code>int</code>
	 * @param loadData if true, loads the plot data when it is not loaded yet
	 * @return <code>int</code>
	 */
	protected int getIndexOf(final int x, final boolean loadData) {
		int index;

		// With loadData false, as used from setYData2, getPlotData and resetModels are not
		// triggered while data is being loaded.
		if (loadData && !gotData) {
			getPlotData();
			resetModels();
		}
		final int[] xx = getDataModel().getX();
		final int num = getDataModel().getXLength();
		// The linear mapping scales x over firstX to lastX onto indices 0 to num - 1 with
		// truncation. Example: firstX 0, lastX 1000, num 101 and x = 505 give index 50. The result
		// is not clamped, so an x outside the range yields an index outside the data.
		if (linearX) {
			int divisor = lastX - firstX;
			if (divisor == 0) {
				divisor = 1;
			}
			index = ((num - 1) * (x - firstX)) / divisor;
		} else {
			// The binary search needs xx in ascending order, which testMonotonicX checks when X
			// data is loaded. For a missing value the insertion point is used. Past the end it
			// becomes the last index, at 0 it stays 0, otherwise the nearer neighbour is taken and
			// ties go to the higher index. Example: xx = {0, 10, 20} and x = 14 give index 1.
			index = Arrays.binarySearch(xx, x);
			if (index < 0) { // Didn't find value
				index = -(index + 1);
				if (index >= num) {
					index = num - 1;
				} else if (index > 0) {
					// Take the nearer of the two neighbouring values
					if (xx[index] != x) {
						if (x - xx[index-1] < xx[index] - x) {
							index--;
						}
					}
				}
			}
		}
		return index;
	}

	/**
	 * Retrieves limits (mins and maxs) in x (time) and y data.
	 * @return <code>Limits</code>
	 */
	public Limits getLimits() {
		final Limits limits = new Limits();
		final int[] xx = getDataModel().getX();
		final int yLength = getDataModel().getXLength();
		if (linearX) {
			// The same linear index-to-x mapping as in makeContents. Example: firstX 0, lastX
			// 1000, yLength 101 and index 50 give x 500.
			limits.xLeft =
				firstX + requestedLeftIndex * (lastX - firstX)
				/ (yLength - 1);
			limits.xRight =
				firstX + requestedRightIndex * (lastX - firstX)
				/ (yLength - 1);
		} else {
			limits.xLeft = xx[requestedLeftIndex];
			limits.xRight = xx[requestedRightIndex];
		}
		limits.xMin = firstX;
		limits.xMax = lastX;
		limits.yTop = requestedTopY;
		limits.yBottom = requestedBottomY;
		limits.yMin = minY;
		limits.yMax = maxY;
		return limits;
	}

	/**
	 * Allows user to provide plot data. Sets the data model.
	 */
	public abstract void getPlotData();

	/**
	 * @return BoundedRangeModel
	 */
	public BoundedRangeModel getVerticalZoomModel() {
		return yZoomModel;
	}

	/**
	 * Constructs a <code>PlotImage</code>, setting it as <code>currentImage</code> when done.
	 * Delegates image creation to {@link #makeImage()}
	 */
	public void invokeSetCurrentImage() {
		if (isDisposed()) {
			return;
		}
		try {
			// syncExec blocks the calling thread until the image is built and set on the UI
			// thread. Exceptions from it are dropped so the calling thread keeps running.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					if (!isDisposed() && isVisible()) {
						final PlotImage image = makeImage();
						setCurrentImage(image);
					}
				}
			});
		} catch (final Exception ignored) {
		}
	}

	/**
	 * Sets the image as the current image Asynchronously.
	 */
	protected void invokeSetCurrentImage(final PlotImage img) {
		try {
			// asyncExec returns at once and sets the image later on the UI thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					setCurrentImage(img);
				}
			});
		} catch (final Exception ignored) {
		}
	}

	private boolean inMakeImage = false;
	private boolean inDoPrint = false;

	/**
	 * Creates a <code>PlotImage</code>.
	 * Calls {@link #makeContents(GC, Rectangle, boolean, Image)} to draw in the PlotImage.
	 */
	protected PlotImage makeImage() {
		inMakeImage = true;
		PlotImage plotImage = null;
		final boolean withImage = true;

		System.err.println("in makeImage()");
		final Rectangle clientArea = getBounds();

		// getBounds includes the border, which is removed on both sides below. An empty widget
		// yields no image.
		if ((clientArea.width == 0) || (clientArea.height == 0)) {
			inMakeImage = false;
			return plotImage;
		}
		final int borderWidth = getBorderWidth();

		clientArea.width = clientArea.width - (borderWidth * 2);
		clientArea.height = clientArea.height - (borderWidth * 2);
		clientArea.x = 0;
		clientArea.y = 0;

		Image image = null;
		GC gc = null;

		// If the border leaves no positive area, image and gc stay null and makeContents returns
		// null.
		if (clientArea.width > 0 && clientArea.height > 0) {
			if (imageDevice != null) {
				image = new Image(imageDevice, clientArea.width, clientArea.height);
			} else {
				image = new Image(getDisplay(), clientArea.width, clientArea.height);
			}
			gc = new GC(image);
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
		}
		plotImage = makeContents(gc, clientArea, withImage, image);

		// Only the GC is freed here. The image now belongs to the returned PlotImage and is freed
		// in disposeImage.
		if (gc != null) {
			gc.dispose();
		}
		inMakeImage = false;
		return plotImage;
	}

	/**
	 * Draws lines and points to gcImage.
	 * Returns an image made from these points if withImage is true.
	 */
	protected PlotImage makeContents(final GC gc, final Rectangle clientRect, final boolean withImage, final Image image) {
		PlotImage plotImage = null;
		final int w = clientRect.width - 1;
		final int h = clientRect.height - 1;
		final int offsetX = 0;
		final int offsetY = 0;

		if (!gotData) {
			getPlotData();
			resetModels();
		}

		final int[] xx = getDataModel().getX();
		final int yLength = getDataModel().getXLength();

		setNeedColorOverride(isToOverrideForegroundColor(yLength));

		int left;
		int right;
		int bottom;
		int top;

		synchronized (this) {
			left = requestedLeftIndex;
			right = requestedRightIndex;
			bottom = requestedBottomY;
			top = requestedTopY;
		}
		// && binds tighter than ||, so the first test is (withImage && image == null). When
		// printing, withImage is false and a null image still draws to gc. Fewer than two indices
		// (right <= left) draws nothing.
		if (withImage && image == null ||
				(!linearX && xx == null) ||
				right <= left) {
			// Nothing to draw.
		} else {
			final int count = right - left;
			final int numPoints = right - left + 1;
			final int ptsx[] = new int[numPoints];
			int leftX;
			int rightX;

			if (linearX) {
				leftX = firstX + left * (lastX - firstX) / (yLength - 1);
				rightX = firstX + right * (lastX - firstX) / (yLength - 1);
			} else {
				leftX = xx[left];
				rightX = xx[right];
			}
			final int xRange = rightX - leftX;

			// Fit values into X linearly; parts off the left and right edges are scaled, not cut.
			if (!linearX) {
				// Two truncating divisions, one for the origin offset and one per point, so a
				// position can differ by one pixel from (xx - leftX) * w / xRange computed in one
				// step.
				int xscr = offsetX + ((firstX - leftX) * w) / xRange;
				for (int k = 0; k < numPoints; k++) {
					ptsx[k] = xscr + ((xx[k + left] - firstX) * w) / xRange;
				}
			} else {
				// Integer slope stepping instead of floating point.
				if (w <= count) {
					ptsx[0] = offsetX;
					int xscr = offsetX;
					// Integer stepping with a starting remainder taken from left. After left steps
					// of +w modulo count the remainder would be (left * w) % count, so a panned
					// view carries pixels at the same points as a view starting at index 0.
					// Example: w = 3, count = 10, left = 4 gives a start remainder of 2, and xscr
					// advances 3 times over the 10 steps.
					int clump = (left * w) % count;
					for (int k = 1; k < numPoints; k++) {
						clump += w;
						if (clump >= count) {
							clump -= count;
							xscr++;
						}
						ptsx[k] = xscr;
					}
				} else {
					ptsx[0] = offsetX;
					int xscr = offsetX;
					int clump = (left * w) % count;
					// When there are more pixels than steps, each step moves inc whole pixels plus
					// a carried share of gap. Example: w = 25, count = 10 gives inc = 2 and gap =
					// 5, so every second step adds one extra pixel, 25 pixels in all.
					final int inc = w / count;
					final int gap = w % count;
					for (int k = 1; k < numPoints; k++) {
						xscr += inc;
						clump += gap;
						if (clump >= count) {
							clump -= count;
							xscr++;
						}
						ptsx[k] = xscr;
					}
				}
			}
			int ySpan = top - bottom;
			if (ySpan == 0) {
				ySpan = 1; // Correct divide by zero error
			}
			gc.setLineStyle(SWT.LINE_SOLID);
			// The width is scaled by the mean of the two scale factors and truncated. Example:
			// lineWidth 1 with factors 0.8 and 0.9 gives (int) 0.85 = 0.
			gc.setLineWidth((int)(lineWidth * (0.5 * (xScaleFactor + yScaleFactor))));
			final int[][] Y = getDataModel().getYy();
			for (int plot = 0; plot < Y.length; plot++) {
				final int[] yy = Y[plot];
				if (yy != null && yy.length > 1 &&
						(showYY == null || showYY[plot])) {
					int prevX = ptsx[0];
					int prevY = yy[left];
					// Y is up -> top is 0, so we must invert y
					int prevY2 = offsetY + h - (prevY - bottom) * h / ySpan;
					boolean prevYvalid = true;
					gc.setForeground(getColorByIndex(plot));
					gc.setBackground(gc.getForeground());

					// Boxes are drawn only at more than 12 pixels per point. Each box is 5 by 5
					// pixels centred on the point (x - 2 to x + 2).
					if (w / numPoints > 12) {
						// draw a box if there's enough room
						for(int loc = 0; loc < numPoints; loc++) {
							final int x = ptsx[loc];
							final int y = offsetY + h - ((yy[loc + left] - bottom) * h / ySpan);
							gc.fillRectangle(x - 2, y - 2, 5, 5);
							if (DRAW_NUM) {
								gc.drawString(
										(linearX ? "L" : "")
										+ Integer.toString(loc + left),
										x, y - 4);
							}
						}
					}
					boolean vertWidthFlag = false;
					int vMin = 0;
					int vMax = 0;
					for (int k = 0; k < numPoints; k++) {
						final int x = ptsx[k];
						int y;
						int y2 = 0;
						boolean y2valid = false;

						if (needColorOverride()) {
							gc.setForeground(getColorByIndex(plot,k+left));
						}

						// Consecutive points that fall in the same screen column are not drawn one
						// by one. Their data min and max are collected, and one vertical line is
						// drawn at that column once a new column is reached or the data ends.
						if (prevX == x) {
							// Same screen column: collect the vertical span
							if (!vertWidthFlag) {
								vertWidthFlag = true;
								if (prevY < yy[k + left]) {
									vMin = prevY;
									vMax = yy[k + left];
								} else {
									vMin = yy[k + left];
									vMax = prevY;
								}
							} else {
								if (yy[k + left] < vMin) {
									vMin = yy[k + left];
								}
								if (yy[k + left] > vMax) {
									vMax = yy[k + left];
								}
							}
						} else {
							y = yy[k + left];
							if (!prevYvalid) {
								prevY2 = offsetY + h - (prevY - bottom) * h / ySpan;
								prevYvalid = true;
							}
							if (!y2valid) {
								y2 = offsetY + h - (y - bottom) * h / ySpan;
								y2valid = true;
							}
							if (vertWidthFlag) {
								vertWidthFlag = false;
								int min;
								int max;
								// Screen values already computed for the end points are reused
								// when the span extreme equals one of those data values. Only
								// other extremes are converted again.
								if (vMin == prevY &&
										prevYvalid) {
									min = prevY2;
								} else if (vMin == y &&
										y2valid) {
									min = y2;
								} else {
									min = offsetY + h - (vMin - bottom) * h / ySpan;
								}
								if (vMax == prevY &&
										prevYvalid) {
									max = prevY2;
								} else if (vMax == y &&
										y2valid) {
									max = y2;
								} else if (vMax == vMin) {
									max = min;
								} else {
									max = offsetY + h - (vMax - bottom) * h / ySpan;
								}
								if (min == max) {
									// skip it. this is all rounding errors.
								} else {
									// center it
									if (DUMP_DEBUG_OUT) {
										System.out.println("Time Center: ("+
												(prevX-offsetX)+","+
												min+") - ("+
												(prevX-offsetX)+","+
												max+")");
									}
									gc.drawLine(prevX, min, prevX, max);
								}
							}
							if (DUMP_DEBUG_OUT) {
								System.out.println("Normal: ("+
										(prevX-offsetX)+","+prevY2+") - ("+
										(x-offsetX)+","+y2+")");
							}
							gc.drawLine(prevX, prevY2, x, y2);
						}
						prevX = x;
						prevY = yy[k + left];
						prevY2 = y2;
						// After a same-column point y2 is still 0 and y2valid is false. prevYvalid
						// then becomes false, so the next new column recomputes prevY2 from prevY
						// instead of using the 0.
						prevYvalid = y2valid;
					}
					// Closes a vertical span still open after the last point, which would
					// otherwise never be drawn.
					if (vertWidthFlag) {
						int min;
						int max;
						if (!prevYvalid) {
							prevY2 = offsetY + h - (prevY - bottom) * h / ySpan;
							prevYvalid = true;
						}
						if (vertWidthFlag) {
							vertWidthFlag = false;
							if (vMin == prevY &&
									prevYvalid) {
								min = prevY2;
							} else {
								min = offsetY + h - (vMin - bottom) * h / ySpan;
							}
							if (vMax == prevY &&
									prevYvalid) {
								max = prevY2;
							} else if (vMax == vMin) {
								max = min;
							} else {
								max = offsetY + h - (vMax - bottom) * h / ySpan;
							}
							if (min == max) {
								// skip it. this is all rounding errors.
							} else {
								// center it
								if (DUMP_DEBUG_OUT) {
									System.out.println("Time Center: ("+
											(prevX-offsetX)+","+min+") - ("+
											(prevX-offsetX)+","+max+")");
								}
								gc.drawLine(prevX,min,prevX,max);
							}
						}
					}
				}
			}
		}
		if (withImage && image != null) {
			synchronized (this) {
				plotImage = new PlotImage();
				plotImage.image = image;
				plotImage.leftIndex = left;
				plotImage.rightIndex = right;
				plotImage.bottomY = bottom;
				plotImage.topY = top;
			}
		}
		inMakeImage = false;
		return plotImage;
	}

	/**
	 * Get index of used color. (overridable function)
	 */
	protected Color getColorByIndex(final int plot) {
		// Colors wrap around the palette. Example: series 6 with 5 colors uses index 1.
		return getDisplay().getSystemColor(plotColorIndices[plot % plotColorIndices.length]);
	}

	/**
	 * Color of a single point; returns getColorByIndex(plot) here, subclasses may
	 * choose per point.
	 */
	protected Color getColorByIndex(final int plot, final int k) {
		return getColorByIndex(plot);
	}

	protected boolean isToOverrideForegroundColor(final int yLength) {
		return false;
	}

	protected void setNeedColorOverride(final boolean flag) {
		needColorOverride = flag;
	}

	protected boolean needColorOverride() {
		return needColorOverride;
	}

	/**
	 * Are calculated values different than image's values? If current image exists
	 * AND has indices at which data currently being displayed is up to date, does not need update.
	 * Otherwise does.
	 */
	protected synchronized boolean needsUpdate() {
		// While the current image matches the request, the caller waits on this monitor until
		// clearImage, updateImage, paint or disposal notifies it. The result is then computed
		// again.
		if (currentImage != null &&
				currentImage.leftIndex == requestedLeftIndex &&
				currentImage.rightIndex == requestedRightIndex &&
				currentImage.bottomY == requestedBottomY &&
				currentImage.topY == requestedTopY) {
			try {
				wait();
			} catch (final InterruptedException ignored) {
			}
		}
		return currentImage == null ||
		currentImage.leftIndex != requestedLeftIndex ||
		currentImage.rightIndex != requestedRightIndex ||
		currentImage.bottomY != requestedBottomY ||
		currentImage.topY != requestedTopY;
	}

	/*(non-Javadoc)
	 * @see com.nortaro.algorithms.shared.swtplot.PlotComponent2D#paint(org.eclipse.swt.graphics.GC)
	 */
	@Override
	protected void paint(final GC gcTarget) {
		// No image yet, so any thread waiting in needsUpdate is woken to make one.
		if (currentImage == null) {
			synchronized (this) {
				notifyAll();
			}
		}
		final Rectangle clientArea = getBounds();
		final int borderWidth = getBorderWidth();

		clientArea.x = borderWidth;
		clientArea.y = borderWidth;
		clientArea.width = clientArea.width - (borderWidth * 2);
		clientArea.height = clientArea.height - (borderWidth * 2);
		gcTarget.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gcTarget.fillRectangle(clientArea);
		if (currentImage == null &&
				// makeImage is okay here because we only get here when object is live & !disposed
				WAIT_FOR_IMAGE) {
			currentImage = makeImage();
		}
		if (currentImage != null) {
			gcTarget.drawImage(currentImage.image, clientArea.x, clientArea.y);
			paintSelection(gcTarget, clientArea);
		} else {
			erasePlot(gcTarget);
		}
		paintLabel(gcTarget, clientArea);
	}

	/*(non-Javadoc)
	 * @see com.nortaro.algorithms.shared.swtplot.PlotComponent2D#paintSelection(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintSelection(final GC gc, final Rectangle clientArea) {
		final Rectangle selectRect = new Rectangle(clientArea.x,
				clientArea.y,
				clientArea.width,
				clientArea.height);
		boolean selectedArea = false;

		if (selModel != null && selModel.isActive()) {
			selectedArea = true;

			final int value = zoomModel.getValue();
			int extent = zoomModel.getExtent();
			// A zero extent is drawn as 1 to avoid dividing by zero.
			if (extent == 0) { // Special case for when window expands beyond data range.
				System.out.println("MultiPlot.paint() zoomModel.getExtent=0 CHANGE to 1");
				extent = 1;
			}
			// Selection values are mapped to pixels relative to the zoom window and clamped to the
			// area. Example: zoom value 100, extent 200, width 400 and a selection of 150 to 250
			// give pixels 100 to 300.
			final int max = Math.max(
					clientArea.x,
					clientArea.x + (selModel.getValue() - value) * clientArea.width / extent);
			final int min = Math.min(
					clientArea.x + (selModel.getValue() +
							selModel.getExtent() - value) * clientArea.width / extent,
							clientArea.x + clientArea.width);
			selectRect.x = max;
			selectRect.width = min - max;
		}
		if (ySelModel != null && ySelModel.isActive()) {
			selectedArea = true;

			final int value = yZoomModel.getValue();
			final int extent = yZoomModel.getExtent();
			// Vertical mapping is inverted, so larger values sit nearer the top.
			final int max = Math.max(clientArea.y,
					clientArea.y +
					clientArea.height -
					((ySelModel.getValue() - value) *
							clientArea.height / extent));
			final int min =
				Math.min(clientArea.y +
						clientArea.height -
						(((ySelModel.getValue() + ySelModel.getExtent()) -
								value) *
								clientArea.height / extent),
								clientArea.y + clientArea.height);

			selectRect.y = min;
			selectRect.height = max - min;
		}
		if (selectedArea) {
			SwingToSwt.drawSelectionRectangle(
					getDisplay(),
					gc,
					selectRect,
					FEATURE_ALPHA_VALUE
			);
		}
	}

	/**
	 * Draws the label, if any, at the top left of the area.
	 *
	 * @param gc
	 *            <code>GC</code>
	 * @param clientArea
	 *            <code>Rectangle</code>
	 */
	protected void paintLabel(final GC gc, final Rectangle clientArea) {
		if (label != null) {
			gc.drawString(label, clientArea.x, clientArea.y, true);
		}
	}

	/**
	 * Draws plot to printer graphics context.
	 */
	@Override
	protected void doPrint(final GC gc) {
		inDoPrint = true;
		final Rectangle clientArea = getBounds();
		final int borderWidth = getBorderWidth();

		clientArea.x = borderWidth;
		clientArea.y = borderWidth;
		clientArea.width = clientArea.width - (borderWidth * 2);
		clientArea.height = clientArea.height - (borderWidth * 2);

		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(clientArea);
		final boolean withImage = false;
		// Printing draws straight to the printer GC without an image. inDoPrint keeps updateImage
		// from building an image during this.
		makeContents(gc, clientArea, withImage, null);
		paintSelection(gc, clientArea);
		paintLabel(gc, clientArea);
		inDoPrint = false;
	}

	/**
	 * Resets all zoom models using data limits and set up selection model.
	 */
	protected void resetModels() {
		// programChange stays true while the models are set, so stateChanged ignores the change
		// events they raise. This includes the vertical autoscale step.
		programChange = true;
		if (getDataModel().getX() == null && !linearX) {
			zoomModel.setRangeProperties(0, 0, 0, 0, false);
			yZoomModel.setRangeProperties(0, 0, 0, 0, false);
			programChange = false;
		} else {
			Limits limits = getLimits();
			if (useResetValuesH) {
				zoomModel.setRangeProperties(valueH, extentH, limits.xMin, limits.xMax, false);
			} else {
				zoomModel.setRangeProperties(limits.xLeft, limits.xRight - limits.xLeft, limits.xMin, limits.xMax, false);
			}
			if (useResetValuesV) {
				yZoomModel.setRangeProperties(valueV, extentV, minY, maxY, false);
			} else {
				yZoomModel.setRangeProperties(minY, maxY - minY, minY, maxY, false);
			}
			setAutoVerticalScaling(autoVerticalScaling); // Reset vertical zoom range from x range
			programChange = false;
			// Stored zoom values are applied only after programChange is cleared, so an explicit
			// stateChanged(null) is needed to request the matching image.
			if(useResetValuesH || useResetValuesV) {
				stateChanged(null);
			}
			modelsInitialized = true;
		}
	}

	/**
	 * Set up for when zoom model set. value and extent when processing zoom event.
	 */
	public void resetZoomValuesH(final int value, final int extent) {
		useResetValuesH = true;
		valueH = value;
		extentH = extent;
	}

	/**
	 * Set up for when zoom model set. value and extent when processing zoom event.
	 */
	public void resetZoomValuesV(final int value, final int extent) {
		useResetValuesV = true;
		valueV = value;
		extentV = extent;
	}

	/**
	 * Sets whether the Y axis is auto scaled when the X axis is adjusted.
	 *
	 * True enables autoscaling, false disables it.
	 *
	 * @param autoscale boolean
	 */
	public void setAutoVerticalScaling(final boolean autoscale) {
		// The autoscale runs before the flag is stored, and only once data is present.
		if (gotData && autoscale) {
			final int value = zoomModel.getValue();
			// extent holds the right edge in x units (value plus extent), not a length.
			final int extent = value + zoomModel.getExtent();
			autoAdjustVerticalScale(getIndexOf(value), getIndexOf(extent));
		}
		autoVerticalScaling = autoscale;
	}

	protected void setCurrentImage(final PlotImage plotImage) {
		// The previous image is always freed before it is replaced, including when the replacement
		// is null.
		disposeImage();
		currentImage = plotImage;
		if (currentImage != null) {
			redraw();
		}
	}

	/**
	 * Sets the label of a MultiPlot.
	 *
	 * @param label
	 *            <code>String</code> label to be applied
	 */
	public void setLabel(final String label) {
		this.label = label;
		redraw();
	}

	/**
	 * Sets a linear function to calculate X screen position
	 * from X data position instead of using the data.
	 * @param firstX int
	 * @param lastX int
	 */
	public void setLinearXData(final int firstX, final int lastX) {
		linearX = true;
		this.firstX = firstX;
		this.lastX = lastX;
		if (autoVerticalScaling) {
			final int[] calculatedLimits =
				calcMinMaxY(requestedLeftIndex, requestedRightIndex);
			requestedTopY = calculatedLimits[1];
		}
	}

	public void setPlotColorIndices(final int[] plotColorIndices) {
		// Null restores the default palette.
		this.plotColorIndices = plotColorIndices == null ? defaultPlotColorIndices : plotColorIndices;
		clearImage();
		redraw();
	}

	public void setShowYYAttribute(final boolean[] show) {
		showYY = show;
	}

	/**
	 * @param show boolean[]
	 */
	public void setShowYY(final boolean[] show) {
		final int Y[][] = getDataModel().getYy();
		if (Y == null) {
			setShowYYAttribute(show);
			return;
		}
		// On the first call with data, every series starts shown. Only the entries present in both
		// arrays are then copied, and extra entries in show are ignored.
		if (showYY == null) {
			showYY = new boolean[Y.length];
			for (int i = 0; i < showYY.length; i++) {
				showYY[i] = true;
			}
		}
		for (int i = 0; i < showYY.length && i < show.length; i++) {
			showYY[i] = show[i];
		}
		int b = requestedBottomY;
		int t = requestedTopY;
		if (autoVerticalScaling) {
			autoAdjustVerticalScale(requestedLeftIndex, requestedRightIndex);
			b = yZoomModel.getValue();
			t = b + yZoomModel.getExtent();
		}
		updateImage(requestedLeftIndex, requestedRightIndex, b, t);
	}

	/**
	 * Loads Y data (two or more) into plot data model.
	 *
	 * @param y <code>int[][]</code>
	 */
	public void setYData(final int[][] y) {
		getDataModel().setYY(y);
		setYData2();
	}

	/**
	 * Runs cleanup after setting either the x or y data model.
	 *
	 */
	private void setYData2() {
		calcYLimits();
		final int numPts = getDataModel().getXLength();
		// A zoom model with value and extent both 0 is taken as "no zoom yet", so the full index
		// range and the full Y range are requested.
		if (zoomModel.getValue() == 0 && zoomModel.getExtent() == 0) {
			requestedLeftIndex = 0;
			requestedRightIndex = numPts - 1;
			requestedTopY = maxY;
			requestedBottomY = minY;
		} else {
			requestedLeftIndex = zoomModel.getValue();
			requestedRightIndex = zoomModel.getValue() + zoomModel.getExtent() - 1;
			// Here the zoom values are x values, so they are converted to indices. The right edge
			// uses value + extent without the - 1 of the index form.
			if (linearX || getDataModel().getX() != null) { // the zoom model holds x values
				requestedLeftIndex = getIndexOf(zoomModel.getValue(), false);
				requestedRightIndex = getIndexOf(zoomModel.getValue() + zoomModel.getExtent(), false);
			}
			// Any index outside the data falls back to the full range. The Y range is reset to the
			// full data limits in both cases.
			if (requestedLeftIndex < 0 ||
					requestedLeftIndex > numPts - 1 ||
					requestedRightIndex < 0 ||
					requestedRightIndex > numPts - 1) { // Out of the data range
				requestedLeftIndex = 0;
				requestedRightIndex = numPts - 1;
			}
			requestedTopY = maxY;
			requestedBottomY = minY;
		}
	}

	/**
	 * If enabled, the image is made before painting instead of waiting for the image thread.
	 */
	public void setWaitForImage(final boolean enabled) {
		WAIT_FOR_IMAGE = enabled;
	}

	/**
	 * Loads <code>X</code> data into plot data model.
	 *
	 * @param x <code>int[]</code>
	 */
	public void setXData(final int[] x) {
		getDataModel().setX(x);
		setXData2();
	}

	/**
	 * 	Finish data load.
	 */
	private void setXData2() {
		final int yLength = getDataModel().getXLength();
		final int[] xx = getDataModel().getX();
		// Requires non-null X data whose length equals the current point count, otherwise an Error
		// is thrown.
		linearX = false;
		testMonotonicX();
		final int count = xx.length;
		if (count != yLength) {
			throw new Error("MultiPlot: x data mismatch");
		}
		firstX = xx[0];
		lastX = xx[yLength - 1];

		if (autoVerticalScaling) {
			final int[] calculatedLimits =
				calcMinMaxY(requestedLeftIndex, requestedRightIndex);
			requestedTopY = calculatedLimits[1];
		}
	}

	@Override
	protected void handleZoomModelChanged(final BoundedRangeChangeEvent event) {
		stateChanged(event);
	}
	@Override
	protected void handleYZoomModelChanged(final BoundedRangeChangeEvent event) {
		stateChanged(event);
	}

	/*(non-Javadoc)
	 * @see com.nortaro.algorithms.shared.swtplot.PlotComponent2D#stateChanged
	 */
	@Override
	protected void stateChanged(final BoundedRangeChangeEvent event) {
		boolean valueChanged = true;
		// can't change y range if we are autoscaling to x range
		if (autoVerticalScaling &&
				event != null &&
				event.getSource() == yZoomModel) {
			valueChanged = false;
		}
		if (valueChanged && !programChange) {
			// Before data is loaded, zoom changes are only stored for resetModels to apply once
			// data arrives.
			if (!gotData &&
					event != null &&
					event.getSource() == zoomModel) {
				resetZoomValuesH(zoomModel.getValue(), zoomModel.getExtent());
				// handles not having x yet
			} else if (!gotData &&
					event != null &&
					event.getSource() == yZoomModel) {
				resetZoomValuesV(yZoomModel.getValue(), yZoomModel.getExtent());
			} else {
				final int v1 = zoomModel.getValue();
				final int v2 = v1 + zoomModel.getExtent();
				final int i1 = getIndexOf(v1);
				final int i2 = getIndexOf(v2);
				// Autoscaling is skipped while the X zoom value is still adjusting, and done when
				// it settles or on an explicit refresh.
				if (autoVerticalScaling &&
						(event == null ||
						(event.getSource() == zoomModel && !zoomModel.getValueIsAdjusting()))) {
					autoAdjustVerticalScale(i1, i2);
				}
				int b = yZoomModel.getValue();
				int t = b + yZoomModel.getExtent();
				updateImage(i1, i2, b, t);
			}
		}
	}

	/**
	 * Throws an error if x data isn't ascending.
	 */
	private void testMonotonicX() {
		final int[] xx = getDataModel().getX();
		final int yLength = getDataModel().getXLength();

		for (int i = 1; i < yLength; i++) {
			if (xx[i] < xx[i-1]) {
				throw new Error("MultiPlot: non-monotonic X");
			}
		}
	}

	/**
	 * Requests that plot be updated.
	 * Sets current image to null or nudges image thread as necessary.
	 */
	protected void updateImage(final int i1, final int i2, final int b, final int t) {
		boolean rangeChanged = false;
		final int yLength = getDataModel().getXLength();
		synchronized (this) {
			int left = i1;
			int right = i2;
			int top = t;
			int bottom = b;
			if (left < 0) {
				left = 0;
			}
			if (right > yLength - 1) {
				right = yLength - 1;
			}
			// A request must span more than 2 indices and more than 2 Y units. Example: left 10
			// and right 12 are rejected, and the image is then cleared.
			if (right > left + 2 && top > bottom + 2) { // Truth be told, a flat-line's acceptable
				requestedLeftIndex = left;
				requestedRightIndex = right;
				requestedTopY = top;
				requestedBottomY = bottom;
				rangeChanged = true;
			}
		}
		if (!rangeChanged) {
			setCurrentImage(null);
		} else {
			if (multipleImageThread != null || singleImageThread != null) {
				// Make the image right away, or let the image thread make it.
				if (NO_WOBBLE || WAIT_FOR_IMAGE) {
					// The image is built here only when not already inside makeImage or doPrint.
					// makeContents can reach this method through getPlotData and resetModels, so
					// this avoids a nested build.
					if (!inMakeImage && !inDoPrint) {
						final PlotImage img = makeImage();
						setCurrentImage(img);
					}
				} else {
					// Wakes the image thread waiting on this monitor in needsUpdate.
					synchronized (this) {
						this.notify();
					}
				}
			} else {
				synchronized (this) {
					notify();
				}
			}
		}
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		if (multipleImageThread != null) {
			multipleImageThread.removeMultiPlot(this);
		}
		if (singleImageThread != null) {
			// finish and notify run under the monitor so a thread waiting in needsUpdate wakes and
			// sees that it must stop.
			synchronized (this) {
				singleImageThread.finish();
				notify();
			}
			singleImageThread = null;
		}
		disposeImage();
		removeDisposeListener(this);
		super.widgetDisposed(e);
	}

	/**
	 * Sets left to unzoomed left, etc.
	 */
	public void zoomFullView() {
		final Limits limits = getLimits();
		setLimits(limits.xMin, limits.xMax);
		setYLimits(limits.yMin, limits.yMax);
	}

	public void zoomToMaxY() {
		yZoomModel.setRangeProperties(minY, maxY - minY, minY, maxY, false);
	}

	public void zoomToY(final int y) {
		// Both the upper bound and the top of the visible range become y.
		yZoomModel.setRangeProperties(minY, y - minY, minY, y, false);
	}

	public void setLineWidth(final int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * @return the current image
	 */
	public PlotImage getCurrentImage() {
		return currentImage;
	}

	/**
	 * @return int
	 */
	public int getRequestedBottomY() {
		return requestedBottomY;
	}

	/**
	 * @return int
	 */
	public int getRequestedLeftIndex() {
		return requestedLeftIndex;
	}

	/**
	 * @return int
	 */
	public int getRequestedRightIndex() {
		return requestedRightIndex;
	}

	/**
	 * @return int
	 */
	public int getRequestedTopY() {
		return requestedTopY;
	}

	/*
	 * Data limits and requested limits of the plot.
	 */
	public class Limits {
		/**
		 * xMin and xMax are the data extremes and xLeft and xRight the requested window. yMin and
		 * yMax are the data limits and yBottom and yTop the requested range.
		 */
		public int xLeft;
		public int xMax;
		public int xMin;
		public int xRight;
		public int yBottom;
		public int yMax;
		public int yMin;
		public int yTop;
	}
}
