/*
 * Checks that Axis2D draws an AnnotationFeature at the pixels its data bounds map to, with its
 * text and justification, and opens a tooltip shell showing the feature's first string when
 * hovered over. It also checks that the 2D selection is shaded only once both the x and y
 * selection ranges are set, and then only where they overlap. Each case uses a fresh 200 by 200
 * pixel axis whose zooms span 0..100.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.AnnotationFeature;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

/** Job 8: 2D features, their text and tooltip, and a 2D selection. */
public class Axis2DTest extends SwtTestSupport {
	private OptionalBoundedRangeModel xSel = new OptionalBoundedRangeModel();
	private OptionalBoundedRangeModel ySel = new OptionalBoundedRangeModel();
	private Axis2D axis;
	private AnnotationFeature feature;

	@Before
	public void createAxis() {
		// Both zooms cover 0..100 on 200 pixels, so one data unit is two pixels.
		axis = new Axis2D(shell, new DefaultBoundedRangeModel(0, 100, 0, 100), xSel, new DefaultBoundedRangeModel(0, 100, 0, 100), ySel);
		axis.setBounds(0, 0, 200, 200);
		axis.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		// x 10..40 and y 60..80 map to pixels x 20..80 and y 40..80, y growing upwards
		feature = new AnnotationFeature("note", "Peak", new Rectangle(10, 60, 30, 20));
		axis.addFeature(feature);
	}

	@Test
	public void featureDrawnWhereItsBoundsMapWithItsText() {
		ImageData data = draw(axis);
		RGB white = system(SWT.COLOR_WHITE);
		// (70, 75) is inside the feature's pixel box; (70, 85) lies below it and (85, 75) right of
		// it, so both stay white.
		RGB inside = rgb(data, 70, 75);
		assertFalse(near(inside, white, 10));
		assertTrue(inside.green > inside.red);
		assertTrue(near(rgb(data, 70, 85), white, 0));
		assertTrue(near(rgb(data, 85, 75), white, 0));
		// Near-black pixels in the upper half of the box are where the feature's text should
		// appear.
		assertTrue(count(data, new Rectangle(20, 40, 40, 20), system(SWT.COLOR_BLACK), 100) > 5);

		// a new annotation is left justified, with its margins
		feature.setJustification(SWT.LEFT);
		// LEFT leaves the image exactly as it was, so left is the default; RIGHT moves the text
		// and changes the image.
		assertArrayEquals(data.data, draw(axis).data);
		feature.setJustification(SWT.RIGHT);
		assertFalse(Arrays.equals(data.data, draw(axis).data));
	}

	@Test
	public void hoverShowsTheFeaturesTooltip() {
		shell.open();
		// A hover over empty space opens no child shell.
		mouse(axis, SWT.MouseHover, 0, 150, 150);
		assertEquals(0, shell.getShells().length);
		// (50, 60) lies in the feature's box, so one tooltip shell opens with a Label as its first
		// child.
		mouse(axis, SWT.MouseHover, 0, 50, 60);
		Shell[] tips = shell.getShells();
		assertEquals(1, tips.length);
		Control label = tips[0].getChildren()[0];
		assertEquals("note", ((Label) label).getText());
	}

	@Test
	public void selectionDrawnInBothDirections() {
		RGB white = system(SWT.COLOR_WHITE);
		// With only the x selection set, (120, 160) is not shaded.
		xSel.setRangeProperties(50, 20, 0, 100, false);
		ImageData data = draw(axis);
		assertTrue(near(rgb(data, 120, 160), white, 0));
		ySel.setRangeProperties(10, 20, 0, 100, false);
		data = draw(axis);
		// x 50..70 and y 10..30 map to pixels x 100..140 and y 140..180
		assertTrue(rgb(data, 120, 160).red < 200);
		// (120, 120) is inside the x range but above y pixel 140, so it stays white.
		assertTrue(near(rgb(data, 120, 120), white, 0));
	}
}
