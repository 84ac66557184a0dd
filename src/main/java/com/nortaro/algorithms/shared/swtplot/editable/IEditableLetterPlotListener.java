/*
 * Receives one letter edit: an action code, the letter's location and the character.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

public interface IEditableLetterPlotListener {
	public final static int CHANGE=0;
	public final static int INSERT=1;
	public final static int DELETE=2;
	
	public void editLetters(int actionType, int letterLoc, char letterCode);
}
