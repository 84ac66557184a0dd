/*
 * Draws one editable letter's span as a translucent selection band across the full height of the
 * plot area. Scan position i is centred on its slot, so the band runs from half a slot before its
 * start to half a slot before its end. The band is widened by the margin and clipped to the plot.
 * Callers set the scan start, extent and margin before drawing.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.IPlotFeatureModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class EditableLetterPlotFeatureModel extends PlotFeatureModel1D {
	// start/extent values in scan positions
	
	private int startInScan;
	/**
	 * Start and extent used by draw; both stay 0 until their setters are called.
	 */
	private int extentInScan;
	/**
	 * Extra pixels added to the band width; each side gets margin/2, so an odd margin loses one
	 * pixel.
	 */
	private int margin;
	
	/**
	 * The start and extent given here go to the superclass only; draw reads the scan fields set
	 * through the setters.
	 */
	public EditableLetterPlotFeatureModel(String name, int start, int extent) {
		super(name, start, extent);
	}
	
	public int getStartInScan() {
		return startInScan;
	}
	
	public int getExtentInScan() {
		return extentInScan;
	}
	
	public void setStartInScan(int value) {
		startInScan=value;
	}
	
	public void setExtentInScan(int value) {
		extentInScan=value;
	}
	
	public void setMargin(int margin) {
		this.margin=margin;
	}

	@Override
	public void draw(Device device, GC g2d, Rectangle target, int baseScanIndex, int nDataPoints) {
		// Example: x=0, width=100, 10 points, base 0, start 2, extent 3, margin 4 gives
		// (int)(1.5*10)-2 = 13, and the next line gives (int)(4.5*10)+2 = 47.
		int posX1=(int)(target.x+(startInScan-baseScanIndex-.5d)*target.width/nDataPoints) - margin/2;
		int posX2=(int)(target.x+(startInScan+extentInScan-baseScanIndex-.5d)*target.width/nDataPoints) + margin/2;
		// Left edge is clamped to the plot, but the right bound below allows the margin to run
		// past the plot's right edge.
		if (posX1<target.x) {
			posX1=target.x;
		}
		if (posX2>target.x+target.width+margin-1) {
			posX2=target.x+target.width+margin-1;
		}
		// A band that is empty or inverted after clipping is not drawn.
		if (posX2>posX1) {
			SwingToSwt.drawSelectionRectangle(device, g2d, new Rectangle(posX1, target.y, posX2-posX1, target.height), IPlotFeatureModel.DEFAULT_ALPHA_VALUE, IPlotFeatureModel.DEFAULT_COLOR);
		}
	}
	
}
