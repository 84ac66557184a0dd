/*
 * Checks the range-model wrappers (inverted, scaled, optional and named) against a plain source
 * model: each test reads value, extent, minimum and maximum through assertRange and counts change
 * events through one shared counter. Writes go both to the source and through the wrapper, to show
 * that values and listener events pass in both directions.
 */
package com.nortaro.algorithms.shared.swtplot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.InvertBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.NamedBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.ScaledBoundedRangeModel;

import org.junit.Test;

/** Job 10: the range models and their listeners. */
public class RangeModelTest {
	/**
	 * Change events seen by the listener that listen attaches; JUnit 4 makes a new instance for
	 * each test, so it starts at zero every time.
	 */
	private int events;

	private void listen(BoundedRangeModel model) {
		model.addChangeListener(new BoundedRangeChangeListener() {
			public void stateChanged(BoundedRangeChangeEvent e) {
				events++;
			}
		});
	}

	private static void assertRange(BoundedRangeModel model, int value, int extent, int min, int max) {
		assertEquals(value, model.getValue());
		assertEquals(extent, model.getExtent());
		assertEquals(min, model.getMinimum());
		assertEquals(max, model.getMaximum());
	}

	@Test
	public void invertedModelMirrorsBothWays() {
		DefaultBoundedRangeModel source = new DefaultBoundedRangeModel(10, 20, 0, 100);
		InvertBoundedRangeModel inverted = new InvertBoundedRangeModel(source);
		// The inverted value is max - value - extent: 100 - 10 - 20 = 70, while extent and bounds
		// stay as they are.
		assertRange(inverted, 70, 20, 0, 100);
		listen(inverted);
		source.setRangeProperties(30, 10, 0, 100, false);
		// A change made on the source reaches the wrapper's listener as one event, and the inverse
		// becomes 100 - 30 - 10 = 60.
		assertRange(inverted, 60, 10, 0, 100);
		assertEquals(1, events);
		inverted.setRangeProperties(0, 25, 0, 100, true);
		// Writing through the wrapper maps back the same way (100 - 0 - 25 = 75) and carries the
		// adjusting flag on to the source.
		assertRange(source, 75, 25, 0, 100);
		assertTrue(source.getValueIsAdjusting());
	}

	@Test
	public void scaledModelFollowsItsSource() {
		DefaultBoundedRangeModel source = new DefaultBoundedRangeModel(10, 20, 0, 100);
		ScaledBoundedRangeModel scaled = new ScaledBoundedRangeModel(source, 2, 5);
		// With slope 2 and offset 5, the value is 2 * 10 + 5 = 25, the extent is 2 * 20 = 40 with
		// no offset, and the bounds are 5 and 205.
		assertRange(scaled, 25, 40, 5, 205);
		listen(scaled);
		source.setValue(30);
		assertRange(scaled, 65, 40, 5, 205);
		scaled.setSlopeOffset(0.5, 0);
		// Changing the slope and offset rescales from the current source, which has value 30: 0.5
		// * 30 = 15, and the bounds become 0 and 50.
		assertRange(scaled, 15, 10, 0, 50);
		assertEquals(2, events);
	}

	@Test
	public void optionalModelIsActiveUntilCleared() {
		OptionalBoundedRangeModel optional = new OptionalBoundedRangeModel();
		listen(optional);
		assertFalse(optional.isActive());
		optional.setRangeProperties(-5, 20, 0, 10, false);
		assertTrue(optional.isActive());
		// kept as given, past the edges
		assertRange(optional, -5, 20, 0, 10);
		optional.clear();
		assertFalse(optional.isActive());
		optional.setValue(3);
		assertTrue(optional.isActive());
		optional.setExtent(4);
		assertRange(optional, 3, 4, 0, 10);
		// setRangeProperties, clear, setValue and setExtent together give four events, so clearing
		// also notifies listeners.
		assertEquals(4, events);

		NamedBoundedRangeModel named = new NamedBoundedRangeModel();
		named.setRangeProperties(1, 2, 0, 10, false, "exon");
		assertTrue(named.isActive());
		assertEquals("exon", named.getName());
	}
}
