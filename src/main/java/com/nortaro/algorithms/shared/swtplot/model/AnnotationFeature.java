/*
 * Draws a rectangular annotation in plot coordinates as a translucent box with its text inside.
 * Only the part that overlaps the visible plot rectangle is mapped to pixels and filled. The text
 * is then placed left, centred or right, with margin offsets from the box's top edge.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class AnnotationFeature extends PlotFeatureModel2D {
	protected boolean showTooltip;
	protected int justification=SWT.LEFT;  // valid values: SWT.LEFT, SWT.RIGHT, SWT.CENTER
	protected int marginWidth=2;
	protected int marginHeight=2;
	
	public AnnotationFeature(String name, String annotationText, Rectangle r) {
		super (name, r);
		description = annotationText;
	}

	@Override
	public void draw(Device device, GC g2d, Rectangle target, Rectangle plotRect) {
		// Nothing is drawn when the annotation lies wholly outside the visible plot area.
		if (!plotRect.intersects(bounds)) {
			return;
		}
		// mapRectangle divides by the plot's width and height, so a zero-size plot is skipped.
		if (plotRect.width == 0 || plotRect.height == 0) {
			return;
		}
		// Box clipped to the visible plot area, then mapped to pixels.
		Rectangle r=mapRectangle(target, plotRect, plotRect.intersection(bounds));
		SwingToSwt.drawSelectionRectangle(device, g2d, r, DEFAULT_ALPHA_VALUE, color);
		
		// now draw text of annotation
		int x=r.x;
		int y=r.y;
		// Pixel width of the text, needed only for centred or right-aligned placement.
		int textWidth=g2d.textExtent(description).x;
		switch (justification) {
		case SWT.LEFT:
			x+=marginWidth;
			y+=marginHeight;
			break;
		case SWT.CENTER:
			// Example: box width 100 and text width 40 give x += 50 - 20 = 30.
			x+=r.width/2 - textWidth/2;
			y+=marginHeight;
			break;
		case SWT.RIGHT:
			x+=r.width-marginWidth-textWidth;
			y+=marginHeight;
			break;
		default:
			// For any other code the text is drawn at the box's top-left corner, without margins.
			System.err.println("strange justification code in AnnotationFeature");
		}
		// Transparent drawing keeps the box fill visible behind the text.
		g2d.drawText(description, x, y, true);
	}

	public void setJustification(int justification) {
		this.justification=justification;
	}
	
	public void setMarginHeight(int marginHeight) {
		this.marginHeight=marginHeight;
	}
	
	public void setMarginWidth(int marginWidth) {
		this.marginWidth=marginWidth;
	}

	/**
	 * Returns the name, unlike the base class, which prefers a non-empty description.
	 */
	public String getToolTipText() {
		return name;
	}
}
