package com.nortaro.algorithms.shared.swtplot.model;

/**
 * A mirror of the javax.swing.event.ChangeListener interface.
 */
public interface BoundedRangeChangeListener {
	/**
	 * Invoked when the target of the listener has changed its state.
	 * @param e  a BoundedRangeChangeEvent object
	 */
	void stateChanged(BoundedRangeChangeEvent e);
}
