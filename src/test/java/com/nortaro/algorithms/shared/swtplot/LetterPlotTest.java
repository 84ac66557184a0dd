/*
 * Places a LetterPlot with A, C, G, T at 10, 30, 50, 70 on a 300-pixel width showing 0..100, so
 * each letter is drawn around pixel three times its position. Counting pixels near a colour in a
 * strip round each letter shows the colour it took: the default order, an order set with
 * setBaseOrder, or grey for letters outside a DefaultColorProvider range interval. The last case
 * checks that a 1D feature and the x selection each shade their own range in different colours.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.junit.Before;
import org.junit.Test;

/** Job 5: a letter track coloured by base order or by a positional range. */
public class LetterPlotTest extends SwtTestSupport {
	private OptionalBoundedRangeModel selection = new OptionalBoundedRangeModel();
	private LetterPlot plot;

	@Before
	public void createPlot() {
		Composite axis = new Composite(shell, SWT.NONE);
		axis.setBounds(0, 0, 300, 50);
		plot = new LetterPlot(shell, new DefaultBoundedRangeModel(0, 100, 0, 100), axis, selection,
				new int[] { 10, 30, 50, 70 }, new char[] { 'A', 'C', 'G', 'T' });
		plot.setBounds(0, 60, 300, 40);
	}

	/** Pixels of the letter drawn at the given index position that are near the colour. */
	private int letter(ImageData data, int position, int color) {
		// A 16-pixel strip centred on position times three, full height, matching colours within a
		// tolerance of 50.
		return count(data, new Rectangle(position * 3 - 8, 0, 16, 40), system(color), 50);
	}

	@Test
	public void baseOrderChangesTheLetterColours() {
		ImageData data = draw(plot);
		assertTrue(letter(data, 10, SWT.COLOR_DARK_GREEN) > 0);
		assertTrue(letter(data, 30, SWT.COLOR_BLUE) > 0);
		assertTrue(letter(data, 70, SWT.COLOR_RED) > 0);

		// The new order hands the same four colours out to different bases.
		plot.setBaseOrder("TGCA");
		data = draw(plot);
		assertTrue(letter(data, 10, SWT.COLOR_RED) > 0);
		assertEquals(0, letter(data, 10, SWT.COLOR_DARK_GREEN));
		assertTrue(letter(data, 30, SWT.COLOR_BLACK) > 0);
		assertTrue(letter(data, 50, SWT.COLOR_DARK_GREEN) > 0);
		assertTrue(letter(data, 70, SWT.COLOR_BLUE) > 0);
	}

	@Test
	public void rangeIntervalGreysLettersOutsideIt() {
		// DefaultColorProvider is an inner class, so it is created through the plot instance.
		LetterPlot.DefaultColorProvider colors = plot.new DefaultColorProvider(display);
		// Indices 1 to 2, C and G, keep their colours; A and T fall outside and turn grey.
		colors.setRangeInterval(1, 2);
		plot.setColorProvider(colors);
		ImageData data = draw(plot);
		assertTrue(letter(data, 10, SWT.COLOR_GRAY) > 0);
		assertEquals(0, letter(data, 10, SWT.COLOR_DARK_GREEN));
		assertTrue(letter(data, 30, SWT.COLOR_BLUE) > 0);
		assertTrue(letter(data, 50, SWT.COLOR_BLACK) > 0);
		assertTrue(letter(data, 70, SWT.COLOR_GRAY) > 0);
		assertEquals(0, letter(data, 70, SWT.COLOR_RED));
	}

	@Test
	public void featureAndSelectionShadeTheirRanges() {
		RGB white = system(SWT.COLOR_WHITE);
		// The feature at 40 is checked at pixel 130, and the selection 80..90 (pixels 240..270) at
		// 255; pixel 200 is in neither.
		plot.addFeature(new PlotFeatureModel1D("feature", 40, 10));
		selection.setRangeProperties(80, 10, 0, 100, false);
		ImageData data = draw(plot);
		RGB feature = rgb(data, 130, 1);
		assertFalse(near(feature, white, 10));
		assertTrue(feature.green > feature.blue);
		RGB selected = rgb(data, 255, 1);
		assertFalse(near(selected, white, 10));
		// Selection shading has equal red and blue; feature shading has more green than blue.
		assertEquals(selected.red, selected.blue);
		assertTrue(near(rgb(data, 200, 1), white, 0));
	}
}
