/*
 * Stand-in for Interval of the maker's seqshared library, which can't be had here.
 * It holds only what swtplot calls: the closed range low..high.
 */
package com.nortaro.seqshared.model.core.primitives;

public class Interval {
	private int low;
	private int high;

	public Interval(int low, int high) {
		this.low = low;
		this.high = high;
	}

	public boolean contains(int i) {
		return i >= low && i <= high;
	}
}
