package com.nortaro.algorithms.shared.swtplot;

/**
 * Utility class describing methods that allow for converting between axis values and the actual plot domain value.  For example, if data set has massive values from 9.9999998E8 to 1.0000000E9,
 * as long as we label each tick mark and implement valueToIndex and indexToValue appropriately, the axis range will be 0 to 16 for the indexes, and behind the scenes, we will be able
 * to compute and display numbers with appropriate accuracy.  Also, if we need to display numbers with only x significant digits, only this class needs to know about that requirement. 
 * The axis does not need to understand the actual values it is displaying.
 */
public class TickConverter {
	/**
	 * Convert an index from the axis display into the value to be rendered, used in rendering the tick labels.
	 * If the value doesn't need to be modified (except perhaps for significant digits being displayed),
	 * leave the method unimplemented, and the index input will be verbatim returned as the value.
	 */
	public double indexToValue(double index) { return index; }
	/**
	 * Convert a value from the domain of the plot being displayed to the domain of the axis that it is mapping to.
	 * This conversion method may be called by TickBar and any class which renders the plot body itself.
	 */
	public double valueToIndex(double value) { return value; }

	/**
	 * Helper function to convert a particular tick to an integer value, scaled by the given number of
	 * decimal places -- useful to do an action on a particular tick
	 * @param decimalPlaces the number of decimal places to support
	 */
	public final int indexToIntValue(int index, int decimalPlaces) {
		// Subclasses supply the mapping through indexToValue.
		double value = indexToValue(index);
		// Scales by 10^decimalPlaces; 1.25 with 2 places becomes 125. Zero or negative
		// decimalPlaces leaves the value unscaled.
		for (int i = decimalPlaces; i > 0; i--)
			value *= 10;
		// Rounds rather than truncates, because 1.15 * 100 is slightly below 115 in binary
		// floating point.
		return (int)Math.round(value);
	}

	/**
	 * Helper function to convert an integer value, scaled by the given number of decimal places,
	 * back to a tick index
	 * @param decimalPlaces the number of decimal places to support
	 */
	public final double intValueToIndex(int intValue, int decimalPlaces) {
		double value = intValue;
		// Inverse of indexToIntValue: 125 with 2 places becomes 1.25 before valueToIndex. Repeated
		// division can leave a small binary error.
		for (int i = decimalPlaces; i > 0; i--)
			value /= 10;
		return valueToIndex(value);
	}

}
