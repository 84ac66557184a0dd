package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.seqshared.model.core.primitives.Interval;

import org.eclipse.swt.graphics.Color;

/**
 * Adds position-aware colors and a range of positions that isInRange tests against.
 */
public interface ILetterPositionalColorProvider extends ILetterColorProvider {

    /**
     * Provides the drawing color for the letter passed in the call.
     * 
     * @param legacyBaseNum
     *            The position of the letter.
     */
    public Color getColor(char symbol, int legacyBaseNum);

    /**
     * Provides the background color for the letter passed in the call.
     * 
     * @param legacyBaseNum
     *            The position of the letter.
     */
    public Color getBackgroundColor(char symbol, int legacyBaseNum);

    /**
     * 
     * Sets the range of positional indices within the plot window for which positional changes should be noted.
     */
    public void setRangeInterval(Interval interval);

    /**
     * The low and high bounds form of setRangeInterval(Interval).
     */
    public void setRangeInterval(int low, int high);

    public Interval getRangeInterval();

    public boolean isInRange(int base);

}
