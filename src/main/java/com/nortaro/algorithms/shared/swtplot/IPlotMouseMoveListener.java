/*
 * Callback that receives a plot's mouse moves together with a Point.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

public interface IPlotMouseMoveListener {
    public void plotMouseMove(Object source, MouseEvent e, Point pt);
}
