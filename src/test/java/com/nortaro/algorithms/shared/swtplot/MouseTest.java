/*
 * Checks LinePlot mouse handling on 100 samples y = i over a 400 by 200 control, where the x zoom
 * covers 0..99, so four pixels make one index. A drag sets the x and y selections, a right click
 * with button 3 zooms to them and clears them, and a second right click goes back to the full
 * range; a drag too narrow leaves both selections off. Single clicks and moves reach the listeners
 * in data coordinates, a LetterPlot sharing the x models selects and zooms the same way, and after
 * dispose the shared models still accept changes.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.junit.Before;
import org.junit.Test;

/** Job 2: mouse zoom and selection on 2D and 1D plots sharing their models. */
public class MouseTest extends SwtTestSupport {
	private DefaultBoundedRangeModel xZoom = new DefaultBoundedRangeModel();
	private DefaultBoundedRangeModel yZoom = new DefaultBoundedRangeModel();
	private OptionalBoundedRangeModel xSel = new OptionalBoundedRangeModel();
	private OptionalBoundedRangeModel ySel = new OptionalBoundedRangeModel();
	private LinePlot plot;
	/**
	 * Stays -1 until a single click is reported.
	 */
	private int clickedIndex = -1;
	private Point movedTo;

	@Before
	public void createPlot() throws Exception {
		int[] y = new int[100];
		for (int i = 0; i < y.length; i++) {
			y[i] = i;
		}
		plot = new LinePlot(shell, null, y, xZoom, yZoom, 0, xSel, ySel);
		plot.setBounds(0, 0, 400, 200);
		plot.addPlotMouseListener(new IPlotMouseListener() {
			public void plotDoubleClicked(Object source, MouseEvent e) {
			}

			public void plotSingleClicked(Object source, MouseEvent e, int index) {
				clickedIndex = index;
			}
		});
		plot.addPlotMouseMoveListener(new IPlotMouseMoveListener() {
			public void plotMouseMove(Object source, MouseEvent e, Point pt) {
				movedTo = pt;
			}
		});
		shell.open();
		waitFor(new Condition() {
			public boolean holds() {
				return plot.getCurrentImage() != null;
			}
		});
		// Extent 99 shows the x zoom has taken the full index range before each case starts.
		assertEquals(99, xZoom.getExtent());
	}

	@Test
	public void dragSelectsRightClickZoomsAndReturns() {
		// Pixels 100..200 give indices 25..50 at four pixels per index.
		drag(plot, 100, 50, 200, 150);
		assertTrue(xSel.isActive());
		assertEquals(25, xSel.getValue());
		assertEquals(25, xSel.getExtent());
		assertTrue(ySel.isActive());
		assertTrue(ySel.getExtent() > 0);

		// The right click zooms x to 25..50 and starts the y zoom where the y selection began,
		// then clears both selections.
		click(plot, 3, 300, 100);
		assertEquals(25, xZoom.getValue());
		assertEquals(25, xZoom.getExtent());
		assertEquals(ySel.getValue(), yZoom.getValue());
		assertFalse(xSel.isActive());
		assertFalse(ySel.isActive());

		// A second right click returns to the full 0..99 range.
		click(plot, 3, 300, 100);
		assertEquals(0, xZoom.getValue());
		assertEquals(99, xZoom.getExtent());
	}

	@Test
	public void disposedPlotLetsGoOfTheSharedModels() {
		plot.dispose();
		// After dispose these changes to the shared models must finish without error.
		xZoom.setRangeProperties(10, 20, 0, 99, false);
		yZoom.setRangeProperties(10, 20, 0, 99, false);
		xSel.setRangeProperties(10, 20, 0, 99, false);
		ySel.setRangeProperties(10, 20, 0, 99, false);
		assertEquals(10, ySel.getValue());
	}

	@Test
	public void narrowDragIsDiscarded() {
		// A drag only 20 pixels across, five indices, is discarded.
		drag(plot, 100, 50, 120, 150);
		assertFalse(xSel.isActive());
		assertFalse(ySel.isActive());
	}

	@Test
	public void clickAndMoveReachTheListeners() {
		click(plot, 1, 200, 100);
		// Pixel 200 is index 50; pixel 100 reaches the move listener as x 25.
		assertEquals(50, clickedIndex);
		mouse(plot, SWT.MouseMove, 0, 100, 100);
		assertEquals(25, movedTo.x);
	}

	@Test
	public void dragOnTrackBesideThePlotSelectsAndZooms() {
		Composite parent = plot.getParent();
		// Shares xZoom and xSel with the plot and takes the plot as its axis control.
		LetterPlot letters = new LetterPlot(parent, xZoom, plot, xSel, new int[] { 10, 20 }, new char[] { 'A', 'C' });
		letters.setBounds(0, 210, 400, 30);
		// The same pixel span 100..200 as on the plot gives the same 25..50 selection.
		drag(letters, 100, 10, 200, 10);
		assertEquals(25, xSel.getValue());
		assertEquals(25, xSel.getExtent());

		click(letters, 3, 150, 10);
		assertEquals(25, xZoom.getValue());
		assertEquals(25, xZoom.getExtent());
		assertFalse(xSel.isActive());
	}
}
