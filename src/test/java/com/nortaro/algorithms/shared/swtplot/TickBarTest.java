package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.NamedBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.junit.Before;
import org.junit.Test;

/** Job 3: tick bars beside a plot, in the four orientations. */
public class TickBarTest extends SwtTestSupport {
	private Composite axis;
	/**
	 * The zoom shows the whole 0..100 range. Tests that change it get a fresh one, since JUnit
	 * makes a new instance for each test.
	 */
	private DefaultBoundedRangeModel zoom = new DefaultBoundedRangeModel(0, 100, 0, 100);
	private RGB black;

	@Before
	public void createAxis() {
		axis = new Composite(shell, SWT.NONE);
		axis.setBounds(50, 50, 300, 200);
		black = system(SWT.COLOR_BLACK);
	}

	private TickBar bar(int orientation, Rectangle bounds) {
		TickBar bar = new TickBar(shell, orientation, zoom, axis, null, null, false);
		bar.setBounds(bounds);
		return bar;
	}

	/** Columns of the row holding a dark pixel. */
	private int darkColumns(ImageData data, int y) {
		int n = 0;
		for (int x = 0; x < data.width; x++) {
			if (near(rgb(data, x, y), black, 60)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void labelsBesideTheTicksInEachOrientation() {
		// labels lie on the side of the ticks away from the plot; the ticks take 8 pixels
		ImageData top = draw(bar(TickBar.HORIZONTAL_TOP, new Rectangle(50, 10, 300, 40)));
		// The checked areas leave out the 11 pixels next to the plot, where the ticks lie.
		assertTrue(count(top, new Rectangle(0, 0, 300, 29), black, 100) > 20);
		ImageData bottom = draw(bar(TickBar.HORIZONTAL_BOTTOM, new Rectangle(50, 250, 300, 40)));
		assertTrue(count(bottom, new Rectangle(0, 11, 300, 29), black, 100) > 20);
		ImageData left = draw(bar(TickBar.VERTICAL_LEFT, new Rectangle(0, 50, 50, 200)));
		assertTrue(count(left, new Rectangle(0, 0, 39, 200), black, 100) > 20);
		ImageData right = draw(bar(TickBar.VERTICAL_RIGHT, new Rectangle(350, 50, 50, 200)));
		assertTrue(count(right, new Rectangle(11, 0, 39, 200), black, 100) > 20);
	}

	@Test
	public void invertedHorizontalBarsMirrorTicksLabelsAndSelection() {
		// an inverted top bar spreads its ticks and labels over the whole bar, as a plain one does
		ImageData plain = draw(bar(TickBar.HORIZONTAL_TOP, new Rectangle(50, 10, 300, 40)));
		TickBar top = new TickBar(shell, TickBar.HORIZONTAL_TOP, zoom, axis, null, null, true);
		top.setBounds(50, 10, 300, 40);
		ImageData inverted = draw(top);
		// Row 38, at the plot edge, crosses the ticks, and mirroring keeps their count.
		assertEquals(darkColumns(plain, 38), darkColumns(inverted, 38));
		Rectangle labelArea = new Rectangle(0, 0, 300, 29);
		// Only half the plain count is required, since mirrored labels need not hit the same
		// pixels.
		assertTrue(count(inverted, labelArea, black, 100) > count(plain, labelArea, black, 100) / 2);

		// a drag from 60 to 120 pixels on an inverted bar selects 80 down to 60, drawn at those pixels
		OptionalBoundedRangeModel selection = new OptionalBoundedRangeModel();
		TickBar bottom = new TickBar(shell, TickBar.HORIZONTAL_BOTTOM, zoom, axis, null, selection, true);
		bottom.setBounds(50, 250, 300, 40);
		drag(bottom, 60, 20, 120, 20);
		// On a 299 pixel scale, 60 px is index 20 and 120 px is index 40. Inverted, these become
		// 80 and 60, so the value is 60 and the extent is 20.
		assertEquals(60, selection.getValue());
		assertEquals(20, selection.getExtent());
		ImageData data = draw(bottom);
		RGB blue = system(SWT.COLOR_BLUE);
		assertTrue(near(rgb(data, 60, 36), blue, 10));
		assertTrue(near(rgb(data, 120, 36), blue, 10));
	}

	@Test
	public void labelIncrementOffTheStepsMovesOn() {
		// 15 is none of the steps 1, 2, 5, 10...; the labels move on to multiples of the minor increment
		TickBar bar = bar(TickBar.HORIZONTAL_BOTTOM, new Rectangle(50, 250, 300, 40));
		bar.setPreferredSmallestNumberIncrement(15);
		assertTrue(count(draw(bar), new Rectangle(0, 11, 300, 29), black, 100) > 20);
	}

	@Test
	public void decimalTicksKeepTheirFractionalPlaces() {
		TickBar bar = bar(TickBar.HORIZONTAL_BOTTOM, new Rectangle(50, 250, 300, 40));
		bar.setTickConverter(new TickConverter() {
			public double indexToValue(double index) {
				return index / 10;
			}

			public double valueToIndex(double value) {
				return value * 10;
			}
		});
		// Indices 0 to 3 show the values 0.0 to 0.3 through the converter.
		zoom.setRangeProperties(0, 3, 0, 3, false);
		// values 0.00 to 0.30 in steps of 0.01 or 0.02: many more ticks than the 4 whole indices
		assertTrue(darkColumns(draw(bar), 1) > 10);
	}

	@Test
	public void manualLabelsOnlyAtTheirIndices() {
		TickBar bar = bar(TickBar.HORIZONTAL_BOTTOM, new Rectangle(50, 250, 300, 40));
		bar.setAutoTickMode(false);
		bar.setTickLabels(new int[] { 20, 70 }, new String[] { "X", "Y" });
		ImageData data = draw(bar);
		// tick lines at 20 and 70 of 100 on a 299 pixel scale
		assertEquals(2, darkColumns(data, 2));
		assertTrue(near(rgb(data, 59, 2), black, 0));
		assertTrue(near(rgb(data, 209, 2), black, 0));
		// Each label lies in a 21 column box around its tick, and nothing is drawn between them.
		assertTrue(count(data, new Rectangle(49, 10, 21, 30), black, 100) > 5);
		assertTrue(count(data, new Rectangle(199, 10, 21, 30), black, 100) > 5);
		assertEquals(0, count(data, new Rectangle(75, 10, 115, 30), black, 100));
	}

	@Test
	public void selectionAndNamedRangeDrawnOnTheAxis() {
		NamedBoundedRangeModel range = new NamedBoundedRangeModel();
		range.setRangeProperties(30, 20, 0, 100, false, "range");
		OptionalBoundedRangeModel selection = new OptionalBoundedRangeModel();
		TickBar bar = new TickBar(shell, TickBar.HORIZONTAL_BOTTOM, zoom, axis, null, selection, false, range);
		bar.setBounds(50, 250, 300, 40);
		ImageData plain = draw(bar);
		selection.setRangeProperties(60, 20, 0, 100, false);
		ImageData data = draw(bar);

		// the named range: the feature's own colour (green, the system colour a feature falls back to) at its alpha
		RGB background = rgb(data, 250, 36);
		RGB green = system(SWT.COLOR_GREEN);
		// 30% feature colour over 70% background, as alpha 0.3 gives.
		RGB blend = new RGB((int) (0.7 * background.red + 0.3 * green.red), (int) (0.7 * background.green + 0.3 * green.green),
				(int) (0.7 * background.blue + 0.3 * green.blue));
		// The range 30..50 spans pixels 89 to 149, and 119 lies inside it.
		assertTrue(near(rgb(data, 119, 36), blend, 10));
		// the selection: lines in the selection colour
		RGB blue = system(SWT.COLOR_BLUE);
		// Selection 60..80 puts lines at 179 and 239. Its inside, at 209, looks as it does without
		// a selection.
		assertTrue(near(rgb(data, 179, 36), blue, 10));
		assertTrue(near(rgb(data, 239, 36), blue, 10));
		assertTrue(near(rgb(data, 209, 36), rgb(plain, 209, 36), 0));
	}
}
