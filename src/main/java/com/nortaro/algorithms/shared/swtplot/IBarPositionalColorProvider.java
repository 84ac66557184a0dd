package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.graphics.Color;

/**
 * Provides the colors of histogram bars depending on their position.
 */

public interface IBarPositionalColorProvider extends IBarColorProvider {

    /**
     * 
     * @param count
     *            The count value of the bar to be colored.
     * @param index
     *            The index of the bar.
     * @return The Color to use for the bar whose height is represented by the given count.
     */
    public Color getColor(int count, int index);

    /**
     * 
     * @param count
     *            The count value of the bar to be colored.
     * @param index
     *            The index of the bar.
     * @return The Color to use for the bar whose height is represented by the given count.
     */
    public Color getColor(int count, int index, boolean changed);

    /**
     * 
     * @param count
     *            The count value of the bar to be colored.
     * @param index
     *            The index of the bar.
     * @return The Color to use for the bar whose height is represented by the given count.
     */
    public Color getColor(int count, int index, boolean changed, boolean active);

    /**
     * HistPlot's paint passes its model's isChanged and isNormal flags to the four-argument
     * getColor as changed and active. A null provider makes HistPlot use its default bar color
     * instead.
     */
    public void setRangeInterval(Interval interval);

    public Interval getRangeInterval();

    public boolean isInRange(int idx);

}
