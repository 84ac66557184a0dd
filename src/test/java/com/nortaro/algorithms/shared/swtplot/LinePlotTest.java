/*
 * Exercises LinePlot and MultiPlot: traces drawn by a background image thread, the x zoom setting
 * the requested index bounds, hidden traces, vertical scaling to the visible data, explicit x
 * values reached through indices, rejection of bad x data, one MultipleImageThread shared by two
 * plots, and printing at a larger stretch scale. Images are made off the UI thread, so each shown
 * plot is waited on with waitFor until getCurrentImage is non-null before its pixels are read.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

/** Job 1, line plot, and job 11, drawing onto another GC. */
public class LinePlotTest extends SwtTestSupport {
	/**
	 * Both zooms start empty; after the first image the x zoom holds value 0 and extent 99 for 100
	 * samples.
	 */
	private DefaultBoundedRangeModel xZoom = new DefaultBoundedRangeModel();
	private DefaultBoundedRangeModel yZoom = new DefaultBoundedRangeModel();

	/** Trace 0 is a parabola, highest at index 0 and lowest at 50; trace 1 a flat line at 100. */
	private int[][] traces() {
		int[][] yy = new int[2][100];
		for (int i = 0; i < 100; i++) {
			// Trace 0 is 250 at index 0, 0 at index 50 and 240 at index 99.
			yy[0][i] = (i - 50) * (i - 50) / 10;
			yy[1][i] = 100;
		}
		return yy;
	}

	private LinePlot shownPlot() throws Exception {
		final LinePlot plot = new LinePlot(shell, null, traces()[0], xZoom, yZoom, 0, new OptionalBoundedRangeModel(), null);
		// Replaces the single trace given to the constructor with both traces.
		plot.setYData(traces());
		plot.setBounds(0, 0, 400, 200);
		shell.open();
		assertTrue("the plot's image thread made no image", waitFor(new Condition() {
			public boolean holds() {
				return plot.getCurrentImage() != null;
			}
		}));
		return plot;
	}

	private ImageData image(MultiPlot plot) {
		return plot.getCurrentImage().image.getImageData();
	}

	@Test
	public void showsTracesFollowsZoomAndHidesTrace() throws Exception {
		LinePlot plot = shownPlot();
		RGB blue = system(SWT.COLOR_BLUE);
		RGB green = system(SWT.COLOR_DARK_GREEN);
		assertEquals(0, xZoom.getValue());
		assertEquals(99, xZoom.getExtent());
		// Trace 0 is drawn blue and trace 1 dark green; the flat line crosses the whole width,
		// giving well over 200 green pixels.
		assertTrue(count(image(plot), blue, 40) > 50);
		assertTrue(count(image(plot), green, 0) > 200);

		xZoom.setRangeProperties(20, 30, xZoom.getMinimum(), xZoom.getMaximum(), false);
		// The requested indices are the zoom's value and value plus extent: 20 and 50.
		assertEquals(20, plot.getRequestedLeftIndex());
		assertEquals(50, plot.getRequestedRightIndex());

		// Hiding trace 1 removes all its green while trace 0 stays drawn.
		plot.setShowYY(new boolean[] { true, false });
		assertTrue(count(image(plot), blue, 40) > 50);
		assertEquals(0, count(image(plot), green, 60));
	}

	@Test
	public void autoVerticalScalingFollowsVisibleData() throws Exception {
		LinePlot plot = shownPlot();
		plot.setAutoVerticalScaling(true);
		plot.setShowYY(new boolean[] { true, false });

		// visible indices 0..30 of trace 0 hold 250 down to 40
		xZoom.setRangeProperties(0, 30, xZoom.getMinimum(), xZoom.getMaximum(), false);
		// Index 30 gives (30-50)²/10 = 40 at the bottom and index 0 gives 250, so the extent is
		// 250 - 40 = 210.
		assertEquals(40, yZoom.getValue());
		assertEquals(210, yZoom.getExtent());

		// indices 20..50 hold 90 down to 0, away from the first point
		xZoom.setRangeProperties(20, 30, xZoom.getMinimum(), xZoom.getMaximum(), false);
		// Index 20 gives 900/10 = 90 and index 50 gives 0.
		assertEquals(0, yZoom.getValue());
		assertEquals(90, yZoom.getExtent());
		assertEquals(0, plot.getRequestedBottomY());
		assertEquals(90, plot.getRequestedTopY());
	}

	@Test
	public void givenXValuesReachTheTracesThroughTheirIndices() throws Exception {
		// x from 100 in steps of 10: the zoom model holds x values, the trace is read at indices
		int[] x = new int[100];
		for (int i = 0; i < x.length; i++) {
			x[i] = 100 + 10 * i;
		}
		final LinePlot plot = new LinePlot(shell, x, traces()[0], xZoom, yZoom, 0, null, null);
		plot.setBounds(0, 0, 400, 200);
		shell.open();
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return plot.getCurrentImage() != null;
			}
		}));
		plot.setAutoVerticalScaling(true);
		// x 300..500 are indices 20..40, which hold 90 down to 10
		xZoom.setRangeProperties(300, 200, xZoom.getMinimum(), xZoom.getMaximum(), false);
		assertEquals(10, yZoom.getValue());
		assertEquals(80, yZoom.getExtent());

		// new y data and the same x data keep that range
		plot.setYData(new int[][] { traces()[0] });
		assertEquals(20, plot.getRequestedLeftIndex());
		assertEquals(40, plot.getRequestedRightIndex());
		plot.setXData(x);
		assertEquals(90, plot.getRequestedTopY());
	}

	@Test
	public void refusesBadXData() throws Exception {
		try {
			// x 0, 2, 1 is not ascending; this throws an Error, not an Exception, with the
			// MultiPlot message.
			new LinePlot(shell, new int[] { 0, 2, 1 }, new int[] { 5, 6, 7 }, xZoom, yZoom, 0, null, null);
			fail("descending x accepted");
		} catch (Error e) {
			assertEquals("MultiPlot: non-monotonic X", e.getMessage());
		}
		try {
			// Two x values against three y values throw an Exception from LinePlot.
			new LinePlot(shell, new int[] { 0, 1 }, new int[] { 5, 6, 7 }, xZoom, yZoom, 0, null, null);
			fail("x and y of different lengths accepted");
		} catch (Exception e) {
			assertEquals("LinePlot: x y mismatch", e.getMessage());
		}
	}

	@Test
	public void sharedMultipleImageThreadDrawsEveryPlot() {
		// One thread is started before the plots and given to both; finish sits in the finally
		// block so it runs even if an assertion fails.
		MultipleImageThread thread = new MultipleImageThread(null);
		thread.start();
		final MultiPlot[] plots = new MultiPlot[2];
		int[] x = new int[50];
		for (int i = 0; i < x.length; i++) {
			x[i] = 2 * i;
		}
		try {
			for (int p = 0; p < plots.length; p++) {
				// getPlotData only sets gotData; the points come from setDataModel.
				plots[p] = new MultiPlot(shell, thread, null, null, 0, null, null) {
					public void getPlotData() {
						gotData = true;
					}
				};
				plots[p].setDataModel(x, new int[][] { x });
				plots[p].setBounds(0, 150 * p, 300, 140);
				// A plot given a shared thread gets no single image thread of its own.
				assertNull(plots[p].singleImageThread);
			}
			shell.open();
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return plots[0].getCurrentImage() != null && plots[1].getCurrentImage() != null;
				}
			}));
			// The second plot draws y equal to x as a blue line.
			assertTrue(count(image(plots[1]), system(SWT.COLOR_BLUE), 40) > 50);
		} finally {
			thread.finish();
		}
	}

	@Test
	public void painterPrintDrawsTracesAtTheStretchScale() throws Exception {
		LinePlot plot = new LinePlot(shell, null, traces()[0], xZoom, yZoom, 0, null, null);
		plot.setBounds(0, 0, 400, 200);
		// The shell is never opened here; print draws with the image device set to the display.
		plot.setImageDevice(display);
		RGB blue = system(SWT.COLOR_BLUE);
		int thin = count(print(plot), blue, 40);
		assertTrue(thin > 50);
		// Stretch scale 3 in both directions must give more than twice the blue pixels of the
		// unscaled print.
		plot.setXscale(3);
		plot.setYscale(3);
		assertTrue(count(print(plot), blue, 40) > 2 * thin);
	}
}
