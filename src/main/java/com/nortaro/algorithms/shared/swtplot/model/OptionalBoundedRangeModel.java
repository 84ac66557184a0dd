/*
 * Range model with an active flag that starts false. Setting a value or range turns the flag on,
 * and clear turns it off.
 */
package com.nortaro.algorithms.shared.swtplot.model;

public class OptionalBoundedRangeModel extends DefaultBoundedRangeModel {
	private boolean active=false;
	public OptionalBoundedRangeModel() {
		active=false;
	}
	
	public void clear() {
		active=false;
		// Only the flag is reset; the range values stay as they were, and listeners are still
		// notified.
		fireStateChanged();
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setValue(int newValue) {
		active=true;
		super.setValue(newValue);
	}
	
	public void setRangeProperties(int newValue,
                        	      int newExtent,
                        	      int newMin,
                        	      int newMax,
                        	      boolean adjusting) {
		// Marks the model active even if the values passed equal the current ones.
		active=true;
		super.setRangeProperties(newValue, newExtent, newMin, newMax, adjusting);
	}
}
