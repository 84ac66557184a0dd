/*
 * Drives EditableLetterPlot with clicks and keys on a 300-pixel track whose zoom shows 0..100, so
 * one unit is three pixels and A, C, G, T at 10, 30, 50, 70 sit at pixels 30, 90, 150, 210. Each
 * key that edits is seen as an editLetters request; the listener here records it, applies it, and
 * rewrites the model with letters 20 units apart, after which the assertions read the model's
 * letters, selection and cursor. Further cases cover key validators, scroll requests when the
 * selection leaves the view, editable feature shading, and a model changed after its shell is
 * gone.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterModel;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterPlot;
import com.nortaro.algorithms.shared.swtplot.editable.EditableLetterPlotFeatureModel;
import com.nortaro.algorithms.shared.swtplot.editable.IEditableLetterPlotListener;
import com.nortaro.algorithms.shared.swtplot.editable.IKeyStrokeValidator;
import com.nortaro.algorithms.shared.swtplot.editable.IScrollRectToVisibleListener;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.junit.Before;
import org.junit.Test;

/** Job 6: editing letters with the mouse and the keyboard. */
public class EditableLetterPlotTest extends SwtTestSupport {
	private DefaultBoundedRangeModel zoom = new DefaultBoundedRangeModel(0, 100, 0, 100);
	private EditableLetterModel model = new EditableLetterModel("ACGT".toCharArray(), new int[] { 10, 30, 50, 70 });
	private EditableLetterPlot plot;
	private List<String> requests = new ArrayList<String>();

	@Before
	public void createPlot() {
		// Plain Composite passed as the axis control, as wide as the plot.
		Composite axis = new Composite(shell, SWT.NONE);
		axis.setBounds(0, 0, 300, 50);
		plot = new EditableLetterPlot(shell, axis, zoom, model);
		plot.setBounds(0, 60, 300, 40);
		// the caller applies each request and hands the letters back, 20 apart
		plot.addEditRequestListener(new IEditableLetterPlotListener() {
			public void editLetters(int actionType, int letterLoc, char letterCode) {
				requests.add(actionType + " " + letterLoc + " " + letterCode);
				StringBuffer s = new StringBuffer(new String(model.getLetters()));
				if (actionType == CHANGE) {
					s.setCharAt(letterLoc, letterCode);
				} else if (actionType == INSERT) {
					s.insert(letterLoc, letterCode);
				} else if (actionType == DELETE) {
					s.deleteCharAt(letterLoc);
				}
				int[] ploc = new int[s.length()];
				for (int i = 0; i < ploc.length; i++) {
					// After an insert every letter from the insert index on moves 20 units right;
					// after a delete, 20 left.
					ploc[i] = 10 + 20 * i;
				}
				model.setContent(s.toString().toCharArray(), ploc);
			}
		});
		shell.open();
		draw(plot);
	}

	private String last() {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void clicksSelectOrPlaceTheCursorAndKeysSendEdits() {
		// a click on the letter at 30 selects it; typing changes it
		click(plot, 1, 90, 20);
		assertTrue(model.isSelected());
		assertEquals(1, model.getSelection().getValue());
		// Selecting a letter hides the cursor; placing the cursor clears the selection.
		assertFalse(model.isCursorVisible());
		// Typing over selected index 1 sends CHANGE; the listener stores the letter as typed,
		// giving "AgGT".
		key(plot, 'g', 'g');
		assertEquals(IEditableLetterPlotListener.CHANGE + " 1 g", last());
		assertEquals("AgGT", new String(model.getLetters()));

		// a click half way between 30 and 50 places the cursor before the third letter
		click(plot, 1, 120, 20);
		assertTrue(model.isCursorVisible());
		assertFalse(model.isSelected());
		// 40 is the cursor's x in data units; 2 is the index a typed letter will take.
		assertEquals(40, model.getCursorPosition());
		assertEquals(2, model.getInsertPosition());

		key(plot, 't', 't');
		assertEquals(IEditableLetterPlotListener.INSERT + " 2 t", last());
		// After the insert the letters sit at 10..90, so cursor 60 is between the new 't' at 50
		// and 'G' now at 70.
		assertEquals("AgtGT", new String(model.getLetters()));
		// setContent moved the cursor on, after the new letter
		assertEquals(60, model.getCursorPosition());
		assertEquals(3, model.getInsertPosition());

		// Backspace deletes index 2, the letter left of the cursor; the cursor then lies between
		// 'g' at 30 and 'G' at 50.
		key(plot, SWT.BS, '\b');
		assertEquals(IEditableLetterPlotListener.DELETE + " 2 A", last());
		assertEquals("AgGT", new String(model.getLetters()));
		assertEquals(40, model.getCursorPosition());

		// Delete removes the letter right of the cursor, again index 2; both delete requests carry
		// 'A' as their letter.
		key(plot, SWT.DEL, (char) 127);
		assertEquals(IEditableLetterPlotListener.DELETE + " 2 A", last());
		assertEquals("AgT", new String(model.getLetters()));

		// A validator answering false for 'x' stops that key before any request is sent.
		plot.addKeyStrokeValidator(new IKeyStrokeValidator() {
			public boolean shouldAllow(char keyCode) {
				return keyCode != 'x';
			}
		});
		int sent = requests.size();
		key(plot, 'x', 'x');
		assertEquals(sent, requests.size());
		// Tab goes to processTabEvent, not into the letters
		key(plot, SWT.TAB, '\t');
		assertEquals(sent, requests.size());
	}

	@Test
	public void closedWindowLetsGoOfTheModel() {
		shell.dispose();
		// Once the shell is disposed, setContent must still succeed.
		model.setContent("AC".toCharArray(), new int[] { 10, 30 });
		assertEquals("AC", new String(model.getLetters()));
	}

	@Test
	public void arrowsMoveTheCursorAndTheSelection() {
		// The cursor at 40 lies between indices 1 and 2; each arrow moves it one gap of 20 units.
		click(plot, 1, 120, 20);
		key(plot, SWT.ARROW_RIGHT, (char) 0);
		assertEquals(60, model.getCursorPosition());
		key(plot, SWT.ARROW_LEFT, (char) 0);
		assertEquals(40, model.getCursorPosition());

		// Pixel 150 is 50 units, on the third letter, so index 2 is selected; Left selects index
		// 1, and no arrow sends an edit request.
		click(plot, 1, 150, 20);
		assertEquals(2, model.getSelection().getValue());
		key(plot, SWT.ARROW_LEFT, (char) 0);
		assertEquals(1, model.getSelection().getValue());
		assertTrue(requests.isEmpty());
	}

	@Test
	public void selectingALetterOutOfViewAsksToScroll() {
		final List<Integer> scrolledTo = new ArrayList<Integer>();
		plot.addScrollRectToVisibleListener(new IScrollRectToVisibleListener() {
			public void scrollRectToVisible(Rectangle visibleRegion, Rectangle relevantRegion, int zoomLevel) {
				scrolledTo.add(zoomLevel);
			}
		});
		// Showing only 0..40 gives 7.5 pixels per unit, so the click at 225 is 30 units, letter 1,
		// still in view and with no scroll request.
		zoom.setRangeProperties(0, 40, 0, 100, false);
		draw(plot);
		click(plot, 1, 225, 20);
		assertEquals(1, model.getSelection().getValue());
		assertTrue(scrolledTo.isEmpty());
		// Letter 2 at 50 is outside 0..40, so moving the selection to it sends one scroll request.
		key(plot, SWT.ARROW_RIGHT, (char) 0);
		assertEquals(2, model.getSelection().getValue());
		assertEquals(50, scrolledTo.get(0).intValue());
	}

	@Test
	public void editableFeatureShadesItsLetters() {
		RGB white = system(SWT.COLOR_WHITE);
		// Feature over letter indices 1 to 2, added before resetFeatureModels and the draw.
		plot.addFeature(new EditableLetterPlotFeatureModel("feature", 1, 2));
		plot.resetFeatureModels();
		ImageData data = draw(plot);
		// letters 1 and 2 stand at 30 and 50: 90 and 150 pixels
		assertFalse(near(rgb(data, 120, 1), white, 10));
		// Pixel 250 is right of the last letter at 210, beyond the shaded letters.
		assertTrue(near(rgb(data, 250, 1), white, 0));
		plot.removeEditableFeatures();
		// With the editable features removed the same pixel is white again.
		assertTrue(near(rgb(draw(plot), 120, 1), white, 0));
	}
}
