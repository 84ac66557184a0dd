package com.nortaro.algorithms.shared.swtplot.model;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * start and extent are in data positions; draw maps them onto the pixels of the target area.
 */
public class PlotFeatureModel1D extends PlotFeatureModel {
	protected int start;  // measured in dataLoc units
	protected int extent; // measured in dataLoc units
	protected float alphaValue = PlotFeatureModel.DEFAULT_ALPHA_VALUE;
	
	/**
	 * @param name String name of the Feature
	 * @param start int start position
	 * @param extent int length of the Feature
	 * Create a new PlotFeature1D with a start position and length
	 */
	public PlotFeatureModel1D(String name, int start, int extent) {
		super(name, "", null);
		this.start=start;
		this.extent=extent;
	}

	public PlotFeatureModel1D(NamedBoundedRangeModel model) {
		super(model.getName(), "", null);
		start=model.getValue();
		extent=model.getExtent();
	}

	/**
	 * @return int the length of the Feature
	 */
	public int getExtent() {
		return extent;
	}
	
	/**
	 * @param newExtent int the new length of the Feature
	 */
	public void setExtent(int newExtent) {
		this.extent=newExtent;
		fireModelChanged();
	}
	
	/**
	 * @return int the start position of the Feature on the trace
	 */
	public int getStart() {
		return start;
	}
	
	/**
	 * @param newStart the new start position for the Feature's trace position
	 */
	public void setStart(int newStart) {
		this.start=newStart;
		fireModelChanged();
	}

	// convert this PlotFeatureModel1D into a NamedBoundedRangeModel
	public NamedBoundedRangeModel toNamedBoundedRangeModel() {
		NamedBoundedRangeModel model=new NamedBoundedRangeModel();
		// min and max equal the feature's own ends, so the window exactly fills the range.
		model.setRangeProperties(start, extent, start, start + extent, false, name);
		return (model);
	}

	@Override
	public void draw(Device device, GC g2d, Rectangle target, int baseScanIndex, int nDataPoints) {
		// Each position gets target.width/nDataPoints pixels, shifted half a position left.
		// Example: width 200, 20 points, base 10, start 12, extent 3 gives x1 = x+15 and x2 =
		// x+45.
		int posX1=(int)(target.x+(start-baseScanIndex-.5d)*target.width/nDataPoints);
		int posX2=(int)(target.x+(start+extent-baseScanIndex-.5d)*target.width/nDataPoints);
		if (posX1<target.x) {
			posX1=target.x;
		}
		// Clamped to the target; nothing is drawn when the feature lies fully outside it.
		if (posX2>target.x+target.width-1) {
			posX2=target.x+target.width-1;
		}
		if (posX2>posX1) {
			SwingToSwt.drawSelectionRectangle(device, g2d, new Rectangle(posX1, target.y, posX2-posX1, target.height), alphaValue, color);
		}
	}
	
	public void setAlphaValue(float newAlpha) {
		alphaValue=newAlpha;
	}

	public float getAlphaValue() {
		return alphaValue;
	}
}
