/*
 * Shared contract for features drawn over a trace, with the default translucency and colour used
 * by implementations.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public interface IPlotFeatureModel {
	/**
	 * baseScanIndex and nDataPoints set which data positions span target horizontally.
	 */
	public void draw(Device device, GC g2d, Rectangle target, int baseScanIndex, int nDataPoints);
	public static final float DEFAULT_ALPHA_VALUE = 0.30f;
	public static final int DEFAULT_COLOR_INDEX = SWT.COLOR_GREEN;
	/**
	 * Display.getCurrent() is null off the SWT UI thread, so this interface must first be loaded
	 * on that thread.
	 */
	public static final Color DEFAULT_COLOR = Display.getCurrent().getSystemColor(DEFAULT_COLOR_INDEX);
}
