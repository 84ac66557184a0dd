/*
 * Renders each static canvas into an off-screen image through the inherited draw helper, then
 * counts or samples pixels to check text shortening, alignment, image fitting and borders. Each
 * canvas gets explicit bounds before drawing, because the rendered image takes the control's own
 * size.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.Test;

/** Job 9: label, image and spacer canvases. */
public class StaticCanvasTest extends SwtTestSupport {

	@Test
	public void longLabelShortenedInTheMiddleAndAligned() {
		LabelCanvas canvas = new LabelCanvas(shell);
		canvas.setBounds(0, 0, 120, 30);
		String label = "Beginning of a rather long label that ends here";
		canvas.setLabel(label);
		RGB black = system(SWT.COLOR_BLACK);
		ImageData left = draw(canvas);
		// Left alignment puts dark text pixels in the first 20 columns.
		assertTrue(count(left, new Rectangle(0, 0, 20, 30), black, 100) > 5);

		GC gc = new GC(canvas);
		// A label wider than the limit keeps its start and its end and puts "..." between them, so
		// the result measures under 115 pixels; text that already fits comes back unchanged.
		String shown = canvas.getDisplayedText(label, 115, gc);
		assertTrue(shown, shown.startsWith("Begin") && shown.endsWith("re") && shown.contains("..."));
		assertTrue(gc.textExtent(shown).x < 115);
		assertEquals("short", canvas.getDisplayedText("short", 115, gc));
		gc.dispose();

		canvas.setLabel("ab");
		canvas.setHorizontalAlignment(SWT.RIGHT);
		ImageData right = draw(canvas);
		// When right-aligned, the short label "ab" leaves the left 60 columns free of dark pixels.
		assertEquals(0, count(right, new Rectangle(0, 0, 60, 30), black, 100));
		assertTrue(count(right, new Rectangle(90, 0, 30, 30), black, 100) > 5);
	}

	@Test
	public void imageScaledDownToFitOrAligned() {
		ImageCanvas canvas = new ImageCanvas(shell);
		canvas.setBounds(0, 0, 100, 60);
		canvas.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		RGB red = system(SWT.COLOR_RED);
		Image big = filled(400, 100);
		canvas.setImage(big);
		ImageData data = draw(canvas);
		// 400 x 100 within 90 x 52 (the margins are 5 and 4): 90 x 22 at (5, 4)
		assertTrue(near(rgb(data, 6, 5), red, 0));
		assertTrue(near(rgb(data, 93, 24), red, 0));
		assertFalse(near(rgb(data, 97, 5), red, 0));
		assertFalse(near(rgb(data, 50, 30), red, 0));
		assertFalse(near(rgb(data, 2, 2), red, 0));

		Image small = filled(20, 20);
		canvas.setImage(small);
		canvas.setHorizontalAlignment(SWT.CENTER);
		data = draw(canvas);
		// A 20 x 20 image is not scaled up: exactly 20 * 20 = 400 pixels are red.
		assertEquals(400, count(data, red, 0));
		assertTrue(near(rgb(data, 36, 5), red, 0));
		assertFalse(near(rgb(data, 33, 5), red, 0));
		big.dispose();
		small.dispose();
	}

	/**
	 * Gives a solid red image of the given size; the caller owns it and has to dispose it, as the
	 * test does once it is done drawing.
	 */
	private Image filled(int width, int height) {
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
		gc.fillRectangle(0, 0, width, height);
		gc.dispose();
		return image;
	}

	@Test
	public void spacerDrawsOnlyTheBordersAskedFor() {
		Spacer spacer = new Spacer(shell);
		spacer.setBounds(0, 0, 50, 20);
		RGB black = system(SWT.COLOR_BLACK);
		// A spacer with no borders set draws no black pixels.
		assertEquals(0, count(draw(spacer), black, 0));
		spacer.setBorder(true, false, false, true);
		ImageData data = draw(spacer);
		// With the first and last flags set, the left column and the bottom row come out black,
		// while the top row and the right column stay clear.
		assertTrue(near(rgb(data, 0, 5), black, 0));
		assertTrue(near(rgb(data, 25, 19), black, 0));
		assertFalse(near(rgb(data, 25, 0), black, 0));
		assertFalse(near(rgb(data, 49, 5), black, 0));
	}
}
