/*
 * Keeps a range model that is a mirror image of another model, with the same extent, minimum and
 * maximum. Changes flow both ways through a pair of listeners. A shared updating flag stops a copy
 * in one direction from triggering a copy back.
 */
package com.nortaro.algorithms.shared.swtplot.model;

public class InvertBoundedRangeModel extends DefaultBoundedRangeModel {
	
	private BoundedRangeModel invertModel;
	/**
	 * True while a copy is running, so the other model's listener returns without echoing.
	 */
	private boolean updating=false;
	
	public InvertBoundedRangeModel(BoundedRangeModel invertModel) {
		this.invertModel=invertModel;
		// Initial state is taken from the wrapped model before any listener exists.
		copyFromInvertModel();
		invertModel.addChangeListener(new BoundedRangeChangeListener() {
			public void stateChanged(BoundedRangeChangeEvent e) {
				if (!updating) {
					updating=true;
					copyFromInvertModel();
					updating=false;
				}
			}
		});
		addChangeListener(new BoundedRangeChangeListener() {
			public void stateChanged(BoundedRangeChangeEvent e) {
				if (!updating) {
					updating=true;
					copyToInvertModel();
					updating=false;
				}
			}
		});
	}
	
	protected void copyToInvertModel() {
		int value=getValue();
		int extent=getExtent();
		int minimum=getMinimum();
		int maximum=getMaximum();
		boolean valueIsAdjusting=getValueIsAdjusting();
		invertModel.setRangeProperties(getInvertedValue(value, extent, minimum, maximum),
									   extent,
									   minimum,
									   maximum,
									   valueIsAdjusting);
	}
	
	protected void copyFromInvertModel() {
		int value=invertModel.getValue();
		int extent=invertModel.getExtent();
		int minimum=invertModel.getMinimum();
		int maximum=invertModel.getMaximum();
		boolean valueIsAdjusting=invertModel.getValueIsAdjusting();
		setRangeProperties(getInvertedValue(value, extent, minimum, maximum),
						   extent,
						   minimum,
						   maximum,
						   valueIsAdjusting);
	}
	
	// mirrors the window [value, value+extent] within [minimum, maximum]
	protected int getInvertedValue(int value, int extent, int minimum, int maximum) {
		// Example: min 0, max 100, value 10, extent 20 gives 100-10-20 = 70, so window [10,30]
		// becomes [70,90]; applying it again returns 10.
		return maximum - (value-minimum) - extent;
	}
}
