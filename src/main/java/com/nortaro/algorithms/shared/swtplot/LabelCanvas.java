/*
 * Draws a single text label on a white background. The text is shortened by getDisplayedText to
 * fit the width less hMargin and placed by the alignment and margin fields from
 * StaticContentCanvas.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class LabelCanvas extends StaticContentCanvas {

	private String label = "";
	
	public LabelCanvas(Composite parent) {
		super(parent);
		setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}

	protected void paintContent(GC gc) {
		Rectangle rect = gc.getClipping();
		gc.setForeground(getForeground());
		gc.setFont(getFont());
		FontMetrics fm = gc.getFontMetrics();
		int descent = fm.getDescent();
		String displayedText = getDisplayedText(label, rect.width-hMargin, gc);
		int yLoc = -1;
		switch (vAlignment) {
			default:
				// Top alignment lifts the text by half the font descent. Bottom and center
				// alignment place it by the height of the full, unshortened label.
				yLoc = vMargin-descent/2;
				break;
			case SWT.BOTTOM:
				yLoc = rect.height - vMargin - gc.stringExtent(label).y;
				break;
			case SWT.CENTER:
				yLoc = rect.height/2-vMargin-gc.stringExtent(label).y/2;
				break;
		}
		
		switch (hAlignment) {
			default:
				gc.drawString(displayedText, hMargin, yLoc, true);
				break;
			case SWT.RIGHT:
				gc.drawString(displayedText, rect.width-hMargin-gc.stringExtent(displayedText).x, yLoc, true);
				break;
			case SWT.CENTER:
				gc.drawString(displayedText, rect.width/2-hMargin-gc.stringExtent(displayedText).x/2, yLoc, true);
				break;
		}
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		// Null is stored as an empty string, so painting never sees a null label.
		if (label == null) {
			this.label = "";
		} else {
			this.label = label;
		}
	}
	
}
