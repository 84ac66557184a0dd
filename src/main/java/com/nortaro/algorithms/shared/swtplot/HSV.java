package com.nortaro.algorithms.shared.swtplot;

/**
 * A color as hue, saturation and value, each in the range [0, 1].
 */
public class HSV {
	public float h;
	public float s;
	/**
	 * Not clamped: callers keep each part in [0, 1].
	 */
	public float v;

	public HSV(float h, float s, float v) {
		this.h = h;
		this.s = s;
		this.v = v;
	}
}
