/*
 * Paints one SWT image inside the area reported by the graphics context's clipping, keeping
 * hMargin and vMargin free at the edges. An image that fits on an axis is placed on that axis by
 * the alignment fields from StaticContentCanvas. An image that overflows either axis is shrunk to
 * fit instead and drawn at the top-left margin corner. The image is set from outside and is never
 * disposed here.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ImageCanvas extends StaticContentCanvas {

	/**
	 * While this is null, nothing is drawn.
	 */
	private Image image;
	
	public ImageCanvas(Composite parent) {
		super(parent);
	}
	
	protected void paintContent(GC gc) {
		if (this.image == null) {
			return;
		}
		Rectangle clipRect = gc.getClipping();
		Rectangle imgRect = image.getBounds();
		int xLoc = 0;
		int yLoc = 0;
		boolean scaleX = false;
		boolean scaleY = false;
		// An axis that does not fit marks the image for scaling, and the alignment offset for that
		// axis then goes unused.
		if (imgRect.width > clipRect.width - 2*hMargin) {
			scaleX = true;
		} else {
			switch (hAlignment) {
				default:
					xLoc = hMargin;
					break;
				case SWT.RIGHT:
					xLoc = clipRect.width-imgRect.width-hMargin;
					break;
				case SWT.CENTER:
					xLoc = clipRect.width/2-hMargin-imgRect.width/2;
					break;
			}
		}
		if (imgRect.height > clipRect.height - 2*vMargin) {
			scaleY = true;
		} else {
			switch (vAlignment) {
				default:
					yLoc = vMargin;
					break;
				case SWT.BOTTOM:
					yLoc = clipRect.height-imgRect.height-vMargin;
					break;
				case SWT.CENTER:
					yLoc = clipRect.height/2-vMargin-imgRect.height/2;
					break;
			}
		}
		
		// an image too large for the area is scaled down to fit, keeping its aspect ratio
		if (scaleX) {
			int iWidth = clipRect.width-2*hMargin;
			int iHeight = clipRect.height-2*vMargin;
			double sx = (double)imgRect.width / iWidth;
			int newIWidth = -1;
			int newIHeight = -1;
			if (scaleY) {
				double sy = (double)imgRect.height / iHeight;
				// With both axes too large, the larger shrink ratio wins so that both fit: an
				// 800x400 image in a 400x300 area gives sx 2 and sy about 1.33, so s is 2 and the
				// result is 400x200.
				double s = sx>sy? sx: sy;
				newIWidth = (int)(imgRect.width / s);
				newIHeight = (int)(imgRect.height / s);
			} else {
				newIWidth = (int)(imgRect.width / sx);
				newIHeight = (int)(imgRect.height / sx);
			}
			// A scaled copy is built on each paint and disposed right after drawing, so no image
			// resource outlives the call.
			Image scaledImage = new Image(getImageDevice(), image.getImageData().scaledTo(newIWidth, newIHeight));
			gc.drawImage(scaledImage, hMargin, vMargin);
			scaledImage.dispose();
		} else if (scaleY) {
			int iHeight = clipRect.height-2*vMargin;
			double sy = (double)imgRect.height / iHeight;
			int newIWidth = (int)(imgRect.width / sy);
			int newIHeight = (int)(imgRect.height / sy);
			Image scaledImage = new Image(getImageDevice(), image.getImageData().scaledTo(newIWidth, newIHeight));
			gc.drawImage(scaledImage, hMargin, vMargin);
			scaledImage.dispose();
		} else {
			gc.drawImage(image, xLoc, yLoc);
		}
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}
	
}
