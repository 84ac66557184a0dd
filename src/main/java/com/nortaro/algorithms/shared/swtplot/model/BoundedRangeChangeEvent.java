package com.nortaro.algorithms.shared.swtplot.model;

import java.util.EventObject;

/**
 * Event fired when a <b>BoundedRangeModel</b> changes.
 */
public class BoundedRangeChangeEvent extends EventObject {
	/**
	 * The source is the model that changed, readable through getSource().
	 */
	public BoundedRangeChangeEvent(BoundedRangeModel source) {
		super(source);
	}
}
