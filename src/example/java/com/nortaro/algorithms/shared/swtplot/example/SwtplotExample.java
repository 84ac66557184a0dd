/*
 * Builds one SWT window holding a line plot with two tick bars, a histogram, a letter track and an
 * editable letter track, then runs the event loop until the shell is closed. One x zoom model and
 * one x selection model are created here and handed to every control that takes them; the y zoom
 * model goes only to the line plot and its left tick bar. The shell's two-column grid pairs each
 * track with a left cell, which holds the tick bar beside the plot and an empty Label on every
 * other row. The place helper sets each control's grid data after it is created.
 */
package com.nortaro.algorithms.shared.swtplot.example;

import com.nortaro.algorithms.shared.swtplot.HistPlot;
import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.LinePlot;
import com.nortaro.algorithms.shared.swtplot.TickBar;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterModel;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterPlot;
import com.nortaro.algorithms.shared.swtplot.editable.IEditableLetterPlotListener;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The smallest program that embeds the swtplot controls: a line plot with two axes, a histogram,
 * a letter track and an editable letter track, all on one horizontal zoom and selection.
 * Drag to select, right click to zoom in and out, click between two letters of the lowest track
 * and type to insert a letter.
 */
public class SwtplotExample {
	/**
	 * Samples per trace; also the x span the edited letters are spread over, and ten times the
	 * number of histogram bars.
	 */
	private static final int POINTS = 200;

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("swtplot example");
		// Grid children fill cells in creation order, two per row, so each left-cell Label must be
		// made just before the control beside it.
		shell.setLayout(new GridLayout(2, false));

		DefaultBoundedRangeModel xZoom = new DefaultBoundedRangeModel();
		DefaultBoundedRangeModel yZoom = new DefaultBoundedRangeModel();
		OptionalBoundedRangeModel xSel = new OptionalBoundedRangeModel();

		int[] x = new int[POINTS];
		int[][] traces = new int[2][POINTS];
		for (int i = 0; i < POINTS; i++) {
			x[i] = i;
			// Trace 0 runs from 20 to 180 and trace 1 from 50 to 150, both inside the histogram's
			// y range of 0..200.
			traces[0][i] = (int) (100 + 80 * Math.sin(i / 15.0));
			traces[1][i] = (int) (100 + 50 * Math.cos(i / 9.0));
		}

		LinePlot plot = new LinePlot(shell, x, traces[0], xZoom, yZoom, 0.05, xSel, null);
		TickBar left = new TickBar(shell, TickBar.VERTICAL_LEFT, yZoom, plot, null, null, false);
		// The tick bar is made after the plot, which needs it, but must come first among the
		// children to land in the left column; moveAbove reorders it.
		left.moveAbove(plot);
		// Replaces the single trace the plot was built with by both traces.
		plot.setDataModel(x, traces);
		plot.setLabel("two traces");
		place(left, 40, SWT.DEFAULT, false);
		place(plot, SWT.DEFAULT, SWT.DEFAULT, true);

		// Empty left cell so the bottom tick bar sits under the plot rather than under the left
		// tick bar.
		new Label(shell, SWT.NONE);
		place(new TickBar(shell, TickBar.HORIZONTAL_BOTTOM, xZoom, plot, null, xSel, false), SWT.DEFAULT, 25, false);

		int[] ploc = new int[POINTS / 10];
		int[] counts = new int[ploc.length];
		char[] bases = new char[ploc.length];
		for (int i = 0; i < ploc.length; i++) {
			// One bar per ten samples at 5, 15, ..., 195; its count is trace 0 read there, and the
			// bases cycle A, C, G, T.
			ploc[i] = 10 * i + 5;
			counts[i] = traces[0][ploc[i]];
			bases[i] = "ACGT".charAt(i % 4);
		}
		new Label(shell, SWT.NONE);
		HistPlot hist = new HistPlot(shell, xZoom, new DefaultBoundedRangeModel(0, 200, 0, 200), ploc, counts, false, 4, xSel, null);
		hist.setShowNumbers(true);
		place(hist, SWT.DEFAULT, 60, false);

		new Label(shell, SWT.NONE);
		place(new LetterPlot(shell, xZoom, plot, xSel, ploc, bases), SWT.DEFAULT, 24, false);

		// Cloned, so the arrays given to the editable model are not the ones the histogram and
		// letter track were given.
		final EditableLetterModel letters = new EditableLetterModel(bases.clone(), ploc.clone());
		new Label(shell, SWT.NONE);
		EditableLetterPlot editable = new EditableLetterPlot(shell, plot, xZoom, letters);
		editable.addEditRequestListener(new IEditableLetterPlotListener() {
			public void editLetters(int actionType, int letterLoc, char letterCode) {
				StringBuffer s = new StringBuffer(new String(letters.getLetters()));
				// CHANGE and DELETE are ignored when the index is past the end; INSERT at an index
				// equal to the length appends, as StringBuffer.insert allows.
				if (actionType == CHANGE && letterLoc < s.length()) {
					s.setCharAt(letterLoc, Character.toUpperCase(letterCode));
				} else if (actionType == INSERT) {
					s.insert(letterLoc, Character.toUpperCase(letterCode));
				} else if (actionType == DELETE && letterLoc < s.length()) {
					s.deleteCharAt(letterLoc);
				}
				int[] positions = new int[s.length()];
				for (int i = 0; i < positions.length; i++) {
					// Places letters at the centres of equal cells over 0..POINTS: for 4 letters,
					// (2i+1)*200/8 gives 25, 75, 125, 175.
					positions[i] = (2 * i + 1) * POINTS / (2 * positions.length);
				}
				letters.setContent(s.toString().toCharArray(), positions);
			}
		});
		place(editable, SWT.DEFAULT, 24, false);

		shell.setSize(800, 600);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	private static void place(Control control, int width, int height, boolean grab) {
		// A control with no width hint grabs spare horizontal space; vertical grabbing is left to
		// the caller.
		GridData data = new GridData(SWT.FILL, SWT.FILL, width == SWT.DEFAULT, grab);
		data.widthHint = width;
		// With no height given, the control's current height becomes the hint.
		data.heightHint = height == SWT.DEFAULT ? control.getSize().y : height;
		control.setLayoutData(data);
	}
}
