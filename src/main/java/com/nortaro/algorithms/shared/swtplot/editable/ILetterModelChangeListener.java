/*
 * Notified with a change-type code and the letter model that changed.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

public interface ILetterModelChangeListener {
	public void modelChanged(int changeType, EditableLetterModel letterModel);
}
