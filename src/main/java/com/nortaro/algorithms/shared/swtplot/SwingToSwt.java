package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Class to handle platform new kinds of Events.  Drawing rubber bands and getting mouse clicks
 * from left and right button are not as uniform across platforms in old SWT versions
 * as they are in swing.
 * Use this class to properly handle selections, for example, on different platforms.
 */
public class SwingToSwt {

	// TODO We could make this contextual (using the font) in the future
	public static int stringWidth(FontMetrics fm, String s) {
		// Rough estimate without a GC, padded by 1.4; 10 chars at 6 px average gives 84.
		return (int)(1.4 * s.length() * fm.getAverageCharWidth());
	}

	public static int stringWidth(GC gc, String s) {
		// Exact width in the GC's current font.
		return gc.stringExtent(s).x;
	}
	
	public static MouseEvent copyMouseEvent(MouseEvent e) {
		// Only button, position, state mask, data, display, time and widget are carried over;
		// other MouseEvent fields keep their defaults.
		Event event = new Event();
		event.button = e.button;
		event.x = e.x;
		event.y = e.y;
		event.stateMask = e.stateMask;
		event.data = e.data;
		event.display = e.display;
		event.time = e.time;
		event.widget = e.widget;
		return new MouseEvent(event);
	}
	
	public static boolean isMouseClick(MouseEvent e1, MouseEvent e2) {
		// we don't need a perfect circle, but we do need a distance small enough to exclude drag selections
		final int DISTANCE_THRESHOLD = 4;
		
		int dx = (e2.x - e1.x);
		int dy = (e2.y - e1.y);
		int sqrDistance = dx * dx + dy * dy;
		// This compares the squared distance, so 4 means under 2 pixels: an offset of (1,1) is a
		// click, (2,0) is not.
		return sqrDistance < DISTANCE_THRESHOLD;
	}
	
	public static boolean isLeftClick(MouseEvent e) {
		// SWT numbers buttons 1 for left, 2 for middle, 3 for right.
		return e.button == 1;
	}
	
	public static boolean isRightClick(MouseEvent e) {
		return e.button == 3;
	}

	/**
	 * Draw a semi-transparent rubber-band style rectangle.
	 */
	public static void drawSelectionRectangle(Device device, GC gc, Rectangle r, float alpha, Color color) {
		if (r.width <= 0 || r.height <= 0)
			return;		// width or height is too small to draw, so get out
	
		Rectangle rcDiff = new Rectangle(0, 0, r.width, r.height);
		// The offscreen image is only as large as the selection and is drawn at r.x, r.y, which
		// keeps the alpha blend small.
		Image selection = new Image(device, rcDiff);

		GC offscreenGC = new GC(selection);
		offscreenGC.setBackground(color);
		offscreenGC.fillRectangle(rcDiff);

		// set the alpha
        ImageData data = selection.getImageData();
		// Maps alpha 0..1 to 0..255 for the whole image; 0.3 gives 76.
		data.alpha = (int)(alpha * 255.0);

        // pass into the graphics device
        Image transparentImage = new Image(device, data);

        // draw the overlay on the original image
        gc.drawImage(transparentImage, r.x, r.y);

        // All three SWT resources are created on every call and must be disposed here, since SWT
        // does not reclaim them.
        offscreenGC.dispose();
        selection.dispose();
        transparentImage.dispose();
	}

	public static void drawSelectionPolygon(Device device, GC gc, int[] polygonPoints, float alpha, Color color) {
		// compute the bounding rectangle of polygon to be drawn (because drawing a semi-transparent rubberband
		// the size of the entire image would be slower -- we did something similar for drawing the selection rectangle)
		int left, top, right, bottom, width, height;

		int index, min1 = Integer.MAX_VALUE, min2 = Integer.MAX_VALUE;
		int max1 = Integer.MIN_VALUE, max2 = Integer.MIN_VALUE;
		// Even indices are x and odd are y; min1/max1 track x, min2/max2 track y.
		for (index = 0; index < polygonPoints.length; index++) {
			if (index % 2 == 0) {
				if (polygonPoints[index] > max1)
					max1 = polygonPoints[index];
				if (polygonPoints[index] < min1)
					min1 = polygonPoints[index];
			} else {
				if (polygonPoints[index] > max2)
					max2 = polygonPoints[index];
				if (polygonPoints[index] < min2)
					min2 = polygonPoints[index];
			}
		}
		// ... max and min determined for x and y
		left = min1;
		right = max1;
		top = min2;
		bottom = max2;
		width = right - left;
		height = bottom - top;

		if (width == 0 || height == 0)
			return;		// width or height is just a line, so get out

		Rectangle rcDiff = new Rectangle(0, 0, width, height);
		Image selection = new Image(device, rcDiff);

		// shift the points so the polygon is relative to the bounding rectangle
		int[] localPoints = new int[polygonPoints.length];
		for (index = 0; index < polygonPoints.length; index++)
			localPoints[index] = polygonPoints[index] - (index % 2 == 0 ? left : top);

		GC offscreenGC = new GC(selection);
		offscreenGC.setBackground(color);
		offscreenGC.fillPolygon(localPoints);

		// set the alpha 
        ImageData data = selection.getImageData();
		data.alpha = (int) (alpha * 255.0);

        // pass into the graphics device
        Image transparentImage = new Image(device, data);

        // draw the overlay on the original image
        gc.drawImage(transparentImage, left, top);

        offscreenGC.dispose();
        selection.dispose();
        transparentImage.dispose();
	}
	
	public static void drawSelectionRectangle(Device device, GC gc, Rectangle r, float alpha) {
        drawSelectionRectangle(device, gc, r, alpha, device.getSystemColor(SWT.COLOR_BLACK));
	}

    public static RGB hsvToRgb(HSV hsv) {
        float r = 0;
        float g = 0;
        float b = 0;
        // Zero saturation is grey: every channel is v * 255.
        if (hsv.s == 0)
        {
            r = (hsv.v * 255);
            g = (hsv.v * 255);
            b = (hsv.v * 255);
        }
        else
        {
            // Hue is in turns: % 1 wraps it and * 6 picks a sector 0..5. h = 0.5 gives sector 3
            // with fraction 0, so r = p and g = b = v (cyan).
            float scaledHue = (hsv.h % 1) * 6;
            float sector = (float)Math.floor(scaledHue);
            float p = hsv.v * (1 - hsv.s);
            float q = hsv.v * (1 - hsv.s * (scaledHue - sector));
            float t = hsv.v * (1 - hsv.s * (1 - (scaledHue - sector)));

            if(sector == 0){ r = hsv.v    ; g = t ; b = p; }
            else if(sector == 1){ r = q ; g = hsv.v    ; b = p; }
            else if(sector == 2){ r = p ; g = hsv.v    ; b = t; }
            else if(sector == 3){ r = p ; g = q ; b = hsv.v;    }
            else if(sector == 4){ r = t ; g = p ; b = hsv.v;    }
            else          { r = hsv.v    ; g = p ; b = q; }

            r = (float)(r*255.0);
            g = (float)(g*255.0);
            b = (float)(b*255.0);
        }

        // Clamps each channel to 0..255 before the int cast in the RGB constructor.
        r = bound(r, 0f, 255f);
        g = bound(g, 0f, 255f);
        b = bound(b, 0f, 255f);
        
        return new RGB((int)r, (int)g, (int)b);
    }

    private static int bound(float v, float min, float max) {
        // Returns int, so the value is truncated as well as clamped; 127.9 becomes 127.
        return (int)(v < min ? min : (v > max ? max :  v));
    }    
}
