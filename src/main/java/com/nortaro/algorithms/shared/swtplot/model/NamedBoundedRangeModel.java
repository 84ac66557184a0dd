/*
 * Range model that records a name along with its range.
 */
package com.nortaro.algorithms.shared.swtplot.model;

/**
 * An OptionalBoundedRangeModel that also carries a name.
 */

public class NamedBoundedRangeModel extends OptionalBoundedRangeModel {
	private String name;
	
	public String getName() {
		return name;
	}
	
	public void setRangeProperties(int newValue,
			int newExtent,
			int newMin,
			int newMax,
			boolean adjusting,
			String name) {
		// The name is stored before delegating, so anything the delegated call triggers already
		// sees the new name.
		this.name=name;
		super.setRangeProperties(newValue,
				newExtent,
				newMin,
				newMax,
				adjusting);
	}

}
