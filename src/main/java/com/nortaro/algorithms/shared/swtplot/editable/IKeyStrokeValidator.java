/*
 * Decides, for each typed character, whether the keystroke is accepted.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

public interface IKeyStrokeValidator {
	public boolean shouldAllow(char keyCode);
}
