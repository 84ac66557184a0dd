package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A superclass for SWT Canvas implementations whose content does not change as their size changes. This abstract class could contain
 * more behavior common to several such Canvases.
 */
public abstract class StaticContentCanvas extends DoubleBufferedCanvas {

    protected boolean showGradient = false;
    protected Color gradientForeground;

    // alignment for the content
    protected int hAlignment = SWT.LEFT;
    protected int vAlignment = SWT.TOP;

    private int horizontalMargin = 5;
    private int verticalMargin = 4;

    // the margin to use when painting the content
    protected int hMargin;
    protected int vMargin;

    protected StaticContentCanvas(Composite parent) {
        super(parent);
    }

    public void setShowGradient(boolean showGradient) {
        this.showGradient = showGradient;
    }

    public void setGradientForeground(Color gradientForeground) {
        this.gradientForeground = gradientForeground;
    }

    public void setHorizontalAlignment(int alignment) {
        hAlignment = alignment;
    }

    public void setVerticalAlignment(int alignment) {
        vAlignment = alignment;
    }

    protected void paint(GC g) {
        g.setBackground(getBackground());
        Rectangle rcClip = g.getClipping();

        if (showGradient) {
            // Set gradientForeground before enabling the gradient; the fill blends from it into
            // the background across the clip area.
            g.setForeground(gradientForeground);
			g.fillGradientRectangle(rcClip.x, rcClip.y, rcClip.width, rcClip.height, false);
        } else {
            g.fillRectangle(rcClip);
        }

		// Margins are recomputed on every paint from the current scale factors so paintContent
		// sees scaled values; xScaleFactor 2.0 with horizontalMargin 5 gives hMargin 10.
		calcMargins();
        paintContent(g);
    }

    protected abstract void paintContent(GC g);

	private void calcMargins() {
		hMargin = (int) (xScaleFactor * horizontalMargin);
		vMargin = (int) (yScaleFactor * verticalMargin);
	}

	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	public void setHorizontalMargin(int margin) {
		this.horizontalMargin = margin;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}

	public void setVerticalMargin(int margin) {
		this.verticalMargin = margin;
	}

	/**
	 * Null text shows as an empty string; text wider than width is shortened in the middle.
	 */
	protected String getDisplayedText(String text, int width, GC g) {
        if (text == null) return "";
		Point pt = g.textExtent(text);
		if (pt.x <= width) {
			return text;
		} else {
			return getShortenedText(text, width, g);
		}
	}

	/**
	 * Take a long string that doesn't fit in width pixels and shorten it to make it fit.
	 * All characters before and after are kept, but the middle is pulled out and replaced
	 * with "..." to indicate that some text was removed.
	 */
	protected String getShortenedText(String text, int width, GC g) {
		if (text == null)
			return null;
		final String ellipsis = "...";
		int textLength = text.length();

		int ellipsisWidth = g.textExtent(ellipsis).x;
		int targetLength = getMaximumTextLength(text, width, g);
		// The loop never keeps fewer leading characters than half the estimated fitting length.
		// For 40 chars with targetLength 20: minLeftIndex 10, middle 25, and the first try drops
		// only char 25.
		int minLeftIndex = targetLength / 2;

		int middle = minLeftIndex + (textLength - minLeftIndex) / 2;
		int leftIndex = middle;
		int rightIndex = middle + 1;
		while (leftIndex >= minLeftIndex && rightIndex < textLength) {
			String leftText = text.substring(0, leftIndex);
			String rightText = text.substring(rightIndex, textLength);
			int totalWidth = g.textExtent(leftText).x + ellipsisWidth + g.textExtent(rightText).x;
			// Each failed try drops one more character on each side of the cut.
			if (totalWidth < width) {
				return leftText + ellipsis + rightText;
			}
			leftIndex--;
			rightIndex++;
		}
		// If no cut fits before the bounds are reached, the full text is returned unshortened.
		return text;
	}

	/**
	 * Return the estimated maximum number of characters from the string that fit in width,
	 * or the full length if the whole string fits
	 */
	private static int getMaximumTextLength(String str, int width, GC gc) {
		if (str == null)
			return 0;
		Point p = gc.stringExtent(str);
		if (p.x <= width) {
			// whole string fits
			return str.length();
		} else {
			// compute how many need to be left to lose enough text
			int overage = p.x - width;
			// Estimate only, from the average char width; 300 px of text, width 200 and 7 px
			// average gives round(14.29) = 14 characters to remove.
			int removeChars = Math.round((float) overage / gc.getFontMetrics().getAverageCharWidth());
			return str.length() - removeChars;
		}
	}
}
