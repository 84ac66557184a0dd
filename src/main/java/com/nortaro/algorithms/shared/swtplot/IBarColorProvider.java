package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Color;

/**
 * Provides the colors of histogram bars.
 */

public interface IBarColorProvider {
    /**
     * 
     * @param count
     *            The count value of the bar to be colored.
     * @return The Color to use for the bar whose height is represented by the given count.
     */
    public Color getColor(int count);
}
