/*
 * Builds a 300 by 100 HistPlot with bars at x 20, 50, 80 holding counts 10, 40, 25, an x zoom of
 * 0..100 and a y zoom of 0..50, so one x unit is three pixels and one count two pixels. The colour
 * provider records the changed flag passed for each bar index and paints changed bars red and the
 * rest blue, and handleDataChanged(1) is called before drawing. Single-pixel columns through each
 * bar then give its height and colour, upright or hanging from the top when inverted. The
 * selection is shaded only where the x and y ranges meet.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.seqshared.model.core.primitives.Interval;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.Test;

/** Job 4: histogram bars, their colours and numbers, and the selection. */
public class HistPlotTest extends SwtTestSupport {
	private OptionalBoundedRangeModel xSel = new OptionalBoundedRangeModel();
	private OptionalBoundedRangeModel ySel = new OptionalBoundedRangeModel();
	/**
	 * Filled through the three-argument getColor, which the four-argument one also calls.
	 */
	private Map<Integer, Boolean> changedByIndex = new HashMap<Integer, Boolean>();

	/** Changed bars red, the others blue, as a caller's provider would choose. */
	private IBarPositionalColorProvider provider = new IBarPositionalColorProvider() {
		public Color getColor(int count) {
			return display.getSystemColor(SWT.COLOR_BLUE);
		}

		public Color getColor(int count, int index) {
			return getColor(count);
		}

		public Color getColor(int count, int index, boolean changed) {
			changedByIndex.put(index, changed);
			return display.getSystemColor(changed ? SWT.COLOR_RED : SWT.COLOR_BLUE);
		}

		public Color getColor(int count, int index, boolean changed, boolean active) {
			return getColor(count, index, changed);
		}

		// No range is kept, and isInRange answers true for every index.
		public void setRangeInterval(Interval interval) {
		}

		public Interval getRangeInterval() {
			return null;
		}

		public boolean isInRange(int idx) {
			return true;
		}
	};

	private HistPlot plot(boolean invert) {
		HistPlot plot = new HistPlot(shell, new DefaultBoundedRangeModel(0, 100, 0, 100), new DefaultBoundedRangeModel(0, 50, 0, 50),
				new int[] { 20, 50, 80 }, new int[] { 10, 40, 25 }, invert, 4, xSel, ySel);
		plot.setBounds(0, 0, 300, 100);
		plot.setColorProvider(provider);
		// Called before the first draw; the assertions show bar 1 then reaches the provider as
		// changed.
		plot.getDataModel().handleDataChanged(1);
		return plot;
	}

	private int column(ImageData data, int x, RGB color) {
		// Counts pixels of exactly this colour in the full-height column at x.
		return count(data, new Rectangle(x, 0, 1, data.height), color, 0);
	}

	@Test
	public void barsFollowCountsAndColourProvider() {
		HistPlot plot = plot(false);
		plot.setShowNumbers(true);
		ImageData data = draw(plot);
		RGB blue = system(SWT.COLOR_BLUE);
		RGB red = system(SWT.COLOR_RED);
		// 100 pixels hold 50 counts
		assertEquals(20, column(data, 60, blue));
		assertEquals(80, column(data, 150, red));
		assertEquals(50, column(data, 240, blue));
		assertEquals(0, column(data, 150, blue));
		// The upright bar reaches the bottom row, 99.
		assertTrue(near(rgb(data, 150, 99), red, 0));
		assertEquals(Boolean.FALSE, changedByIndex.get(0));
		assertEquals(Boolean.TRUE, changedByIndex.get(1));
		assertEquals(Boolean.FALSE, changedByIndex.get(2));
		// the numbers stand over the bars
		assertTrue(count(data, new Rectangle(50, 0, 20, 16), system(SWT.COLOR_BLACK), 100) > 5);
	}

	@Test
	public void invertedBarsHangFromTheTop() {
		// Inverted, the same 80-pixel red bar starts at row 0 and stops short of row 99.
		ImageData data = draw(plot(true));
		RGB red = system(SWT.COLOR_RED);
		assertEquals(80, column(data, 150, red));
		assertTrue(near(rgb(data, 150, 0), red, 0));
		assertFalse(near(rgb(data, 150, 99), red, 0));
	}

	@Test
	public void selectionDrawnInBothDirections() {
		HistPlot plot = plot(false);
		// Colour of an unselected plot pixel, taken before any selection is set.
		RGB clear = rgb(draw(plot), 130, 60);
		xSel.setRangeProperties(40, 20, 0, 100, false);
		ySel.setRangeProperties(10, 20, 0, 50, false);
		ImageData data = draw(plot);
		// x 40..60 and y 10..30 map to pixels 120..180 and 40..80
		assertTrue(rgb(data, 130, 60).red < clear.red - 30);
		// (130, 20) is in the x range but above y pixel 40; (200, 60) is in the y range but right
		// of x pixel 180.
		assertTrue(near(rgb(data, 130, 20), clear, 0));
		assertTrue(near(rgb(data, 200, 60), clear, 0));
	}
}
