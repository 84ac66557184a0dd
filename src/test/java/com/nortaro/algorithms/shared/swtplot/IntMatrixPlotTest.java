/*
 * Checks that IntMatrixPlot colours each box of a 2 by 2 IntMatrix by its value, with the lowest
 * and highest values at the two ends of the colour stretch and the middle values between, draws a
 * box's label inside it, and draws black grid lines only once they are enabled. A second case
 * reads the private plotColors array by reflection and checks that its colours are disposed along
 * with the plot's parent.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.IntMatrix;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

/** Job 7: a colour-mapped int matrix. */
public class IntMatrixPlotTest extends SwtTestSupport {

	@Test
	public void boxesTakeTheColourOfTheirValue() {
		IntMatrix matrix = new IntMatrix(new int[][] { { 0, 1 }, { 2, 3 } }, new String[][] { { "a", "" }, { "", "" } });
		IntMatrixPlot plot = new IntMatrixPlot(shell, matrix, null, null);
		// 200 by 100 pixels give each box 100 by 50: row 0 covers y 0..49 and column 1 covers x
		// 100..199.
		plot.setBounds(0, 0, 200, 100);
		ImageData data = draw(plot);

		// the ends of the stretch: HSV (0.578, 0.42, 1) and (1, 0.85, 0.97)
		RGB lowest = rgb(data, 90, 40);
		RGB highest = rgb(data, 190, 90);
		assertEquals(new RGB(147, 204, 255), lowest);
		assertEquals(new RGB(247, 37, 37), highest);
		RGB one = rgb(data, 190, 40);
		RGB two = rgb(data, 90, 90);
		assertFalse(one.equals(two) || one.equals(lowest) || two.equals(highest));
		// (101, 1) lies in the same box as (190, 40), the box holding 1.
		assertEquals(one, rgb(data, 101, 1));
		// the label of the first box is drawn in it
		assertTrue(count(data, new Rectangle(0, 0, 20, 20), system(SWT.COLOR_BLACK), 100) > 3);

		// (100, 25) is on the line between the two columns, black only after grid lines are turned
		// on.
		assertFalse(near(rgb(data, 100, 25), system(SWT.COLOR_BLACK), 0));
		plot.setDrawGridLines(true);
		assertTrue(near(rgb(draw(plot), 100, 25), system(SWT.COLOR_BLACK), 0));
	}

	@Test
	public void closingTheParentReleasesTheColours() throws Exception {
		Composite parent = new Composite(shell, SWT.NONE);
		IntMatrixPlot plot = new IntMatrixPlot(parent, new IntMatrix(new int[][] { { 0, 1 } }, new String[][] { { "", "" } }), null, null);
		Field field = IntMatrixPlot.class.getDeclaredField("plotColors");
		field.setAccessible(true);
		// The Color objects are held before the parent is disposed, so they can be checked
		// afterwards.
		Color[] colors = (Color[]) field.get(plot);
		parent.dispose();
		assertTrue(colors[0].isDisposed());
		assertTrue(colors[1].isDisposed());
	}
}
