package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Color;

/**
 * The colors here depend only on the symbol; the positional subinterface adds per-position
 * variants.
 */
public interface ILetterColorProvider {

    /**
     * Provides the drawing color for the letter passed in the call.
     * 
     * @param symbol
     *            The char value of the symbol to be drawn.
     */
    public Color getColor(char symbol);

    /**
     * Provides the background color for the letter passed in the call.
     * 
     * @param symbol
     *            The char value of the symbol to be drawn.
     */
    public Color getBackgroundColor(char symbol);
}
