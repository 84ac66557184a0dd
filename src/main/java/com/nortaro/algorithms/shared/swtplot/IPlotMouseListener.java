/*
 * Callbacks a plot uses to report double clicks and indexed single clicks.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.events.MouseEvent;

public interface IPlotMouseListener {
    public void plotDoubleClicked(Object source, MouseEvent e);

    public void plotSingleClicked(Object source, MouseEvent e, int index);

}
