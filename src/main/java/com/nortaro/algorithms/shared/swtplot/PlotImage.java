/*
 * Holds an SWT image and the index and y bounds it was drawn for.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Image;

public class PlotImage  
{
	public int leftIndex;
	public int bottomY;
	public int rightIndex;
	public int topY;
	public Image image = null;
}
