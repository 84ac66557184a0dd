/*
 * Mirrors a source model through x -> m*x+b, rounding each result to an int. Values flow only from
 * the source into this model: on construction, on each source change and whenever the slope or
 * offset is changed.
 */
package com.nortaro.algorithms.shared.swtplot.model;

/**
 * Follows a "source" model and scales its values through a linear mapping,
 * e.g. for "zooming".
 */
public class ScaledBoundedRangeModel extends DefaultBoundedRangeModel {
	private BoundedRangeModel sourceModel;
	// we have a linear mapping:
	// x => m*x+b
	private double m, b;
	/**
	 * Skips a source notification that arrives while a copy is already running.
	 */
	private boolean updating=false;
	
	public ScaledBoundedRangeModel(BoundedRangeModel sourceModel, double slope, double offset) {
		this.sourceModel=sourceModel;
		m=slope;
		b=offset;
		copyFromSourceModel();
		sourceModel.addChangeListener(new BoundedRangeChangeListener() {
			public void stateChanged(BoundedRangeChangeEvent e) {
				if (!updating) {
					updating=true;
					copyFromSourceModel();
					updating=false;
				}
			}
		});
	}
	
	protected void copyFromSourceModel() {
		int value=sourceModel.getValue();
		int extent=sourceModel.getExtent();
		int minimum=sourceModel.getMinimum();
		int maximum=sourceModel.getMaximum();
		// Example: m=2, b=5 maps value 10 to 25, minimum 0 to 5 and maximum 50 to 105, while
		// extent 3 becomes 6, because an extent is a length and takes no offset.
		setRangeProperties((int) Math.round(m*value+b),
					   (int) Math.round(m*extent),
					   (int) Math.round((m*minimum + b)),
					   (int) Math.round((m*maximum + b)),
					   sourceModel.getValueIsAdjusting());
	}

	public double getSlope() {
		return m;
	}
	
	public double getOffset() {
		return b;
	}
	
	/**
	 * Each setter recomputes at once, so the model never lags the new mapping.
	 */
	public void setSlopeOffset(double m, double b) {
		this.m=m;
		this.b=b;
		copyFromSourceModel();
	}

	public void setSlope(double m) {
		this.m=m;
		copyFromSourceModel();
	}

	public void setOffset(double b) {
		this.b=b;
		copyFromSourceModel();
	}
	
}
