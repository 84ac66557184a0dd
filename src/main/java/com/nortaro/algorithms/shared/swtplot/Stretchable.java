/*
 * Lets callers set and read separate horizontal and vertical scale factors.
 */
package com.nortaro.algorithms.shared.swtplot;

public interface Stretchable {

	public abstract void setXscale(double xScaleFactor);

	public abstract void setYscale(double yScaleFactor);

	public abstract double getXscale();

	public abstract double getYscale();
}
