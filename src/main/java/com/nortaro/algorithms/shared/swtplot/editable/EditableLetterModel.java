package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * An <code>EditableLetterModel</code> encapsulates the data and view
 * settings for a <code>EditableLetterPlot</code>.  It contains the data
 * displayed by the plot, the specific subset of the data which is selected
 * and also data which encodes the current cursor state.
 *
 */
public class EditableLetterModel {
	public static final int EVENT_CURSOR_CHANGED = 0;
	public static final int EVENT_CONTENT_CHANGED = 1;
	public static final int EVENT_SELECTION_CHANGED = 2;
	
	/** The data displayed by the <code>EditableLetterPlot</code>, as an array of characters. */
	protected char[] letters;
	
	/**
	 * parallel to <letters>, the position in zoom units of each letter.
	 */
	protected int[] ploc;
	
	/** Looks like an OptionalBoundedRangeModel but instead represents a selection of
	 *  letter positions (by index into ploc) in a contiguous region.
	 */
	protected OptionalBoundedRangeModel selection;

	/** Whether a cursor should be displayed. */
	protected boolean showCursor = false;
	/**
	 * The cursor position in zoom units, if there is one.
	 * @see #showCursor
	 */
	protected int cursorPosition = 0;
	
	/** Index of the letter insertion point derived from the cursor position. */
	protected int cursorBasePosition = 0;
	
	/** Set to true only while {@link #setContent} is running. */
	protected boolean dontNotify = false;
	
	/** Objects registered as listeners 
	 * @see #addChangeListener
	 * @see #removeChangeListener
	 */
	protected HashSet listeners = new HashSet(1);
	
	public EditableLetterModel(char[] letters, int[] ploc) {
		this.letters = letters;
		this.ploc = ploc;
		this.selection = new OptionalBoundedRangeModel();
		resetSelection();
		// Registered after the initial reset, so construction fires no selection event.
		selection.addChangeListener(new BoundedRangeChangeListener() {
			public void stateChanged(BoundedRangeChangeEvent evt) {
				notifyChangeListeners(EVENT_SELECTION_CHANGED);
			}
		});
	}
	
	/** sets the content of this model with notification only
	 * of the change in the content of the letters themselves.
	 * In particular no notification will be supplied of the
	 * change in selection.
	 */
	public void setContent(char[] letters, int[] ploc) {
		this.letters = letters;
		this.ploc = ploc;
		// Suppresses the selection events fired by resetSelection, so listeners see only the
		// content event.
		dontNotify = true;
		resetSelection();
		dontNotify = false;
		notifyChangeListeners(EVENT_CONTENT_CHANGED);
	}
	
	/** Entirely deselect and reset the current status of the selection. */
	protected void resetSelection() {
		// The maximum follows the new letter count, so later selections stay within the current
		// letters.
		selection.setRangeProperties(0, 0, 0, letters.length, false);
		clearSelection();
	}
	
	/** Unconditionally clears the current selection, notifying to change
	 *  listener as appropriate. */
	public void clearSelection() {
		selection.clear();
	}
	
	/** Returns an <code>OptionalBoundedRangeModel</code>, which may be <code>active()</code>
	 *  to indicate that there is currently a selection or <code>inactive()</code> 
	 *  to indicate that no selection is in place.  If <code>active()</code>,
	 *  represents the entire selection, represented by the <code>OptionalBoundedRangeModel</code>.
	 *  The range properties are the same as any <code>BoundedRangeModel</code> except that
	 *  <code>setRangeProperties()</code> can deactivate the selection. 
	 */
	public OptionalBoundedRangeModel getSelection() {
		return selection;
	}
	
	/** Determines whether there is currently an active selection. */
	public boolean isSelected() {
		return selection.isActive();
	}

	/** Returns the String represented by the selection.  
	 * If nothing is selected, returns the empty string. */
	public String getSelectedText() {
		if (!isSelected()) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int start = selection.getValue();
		// The extent counts letters starting at value, so last is inclusive.
		int last = start + selection.getExtent() - 1;
		for (int i = start; i <= last; i++) {
			sb.append(letters[i]);
		}
		return sb.toString();
	}
	
	public void addChangeListener(ILetterModelChangeListener x) {
		listeners.add(x);
	}
	
	public void removeChangeListener(ILetterModelChangeListener x) {
		listeners.remove(x);
	}
	
	protected void notifyChangeListeners(int eventType) {
		if (dontNotify) return;
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			ILetterModelChangeListener listener = (ILetterModelChangeListener) it.next();
			listener.modelChanged(eventType, this);
		}
	}
	
	
	public char[] getLetters() {
		return letters;
	}
	

	/**
	 * Returns a <code>ploc</code>, which describes the location 
	 * (in zoom units) of each letter
	 * (parallel also to {@link #getLetters}).
	 */
	public int[] getPloc() {
		return ploc;
	}


	/** Given a zoom index, returns an index of a letter near the input zoom index in the current traces.
	 *  Also returned (as single element arrays f and m) are (a) fraction along the distance between two
	 *  letters that we are to the letter we're returning (= 0 if we're at a letter)
	 *  (b) the zoom index of the center point.
	 *  @param fmid a single-element array whose element will be set to a fraction 0 <= f <= 1.  See above for meaning.
	 *  @param zmid a single-element array whose element will be set to the zoom index of the center point.
	 */
	public int getLetterIndexForZoomIndex(int zoomIndex, double[] fmid, int[] zmid) {
		// Binary search needs ploc sorted ascending. An exact hit returns that letter with
		// fraction 0 and zmid equal to the input.
		int k = Arrays.binarySearch(ploc, zoomIndex);
		if (k >= 0) {
			if (fmid != null) fmid[0] = 0;
			if (zmid != null) zmid[0] = zoomIndex;
			return k;
		}
		// Turns the negative result into the insertion point, the index of the first letter past
		// zoomIndex. For ploc {10,20,30} and zoomIndex 24 this gives 2.
		k = -(k + 1);
		
		// Past the last letter this returns ploc.length and leaves fmid and zmid untouched, so
		// callers must check the bound.
		if (k >= ploc.length) {
			return k;
		}
		
		// When k is 0 (before the first letter), letter 0 is returned and fmid and zmid are left
		// unchanged.
		if (k > 0) {
			int n1 = k - 1;
			int n2 = k;
			int m1 = Math.abs(zoomIndex - ploc[n1]);
			int m2 = Math.abs(ploc[n2] - zoomIndex);
			int distance = ploc[n2] - ploc[n1];
			if (zmid != null) zmid[0] = (ploc[n1] + ploc[n2]) / 2;
			// Picks the nearer neighbour, with ties going to the right one. For letters at 10 and
			// 20 and zoomIndex 14: m1=4 and m2=6, so index k-1 is returned with f=0.4 and zmid=15.
			if (m1 < m2) {
				k = k - 1;
				if (fmid != null) fmid[0] = (double) m1 / distance;						
			} else {	
				if (fmid != null) fmid[0] = (double) m2 / distance;
			}
		}
		
		return k;
	}
	
	public void setCursor(int position, boolean isVisible, boolean redraw) {
		// An unchanged position and visibility returns early, without recomputing the insert index
		// even if ploc has changed.
		if (position == cursorPosition && isVisible == showCursor) return;
		cursorPosition = position;
		calculateCursorBasePosition();
		showCursor = isVisible;
		if (redraw) notifyChangeListeners(EVENT_CURSOR_CHANGED);
	}
	
	public boolean isCursorVisible() {
		return showCursor;
	}
	
	public int getCursorPosition() {
		return cursorPosition;
	}

	public int getInsertPosition() {
	  	return cursorBasePosition;
	}
	
	protected void calculateCursorBasePosition() {
		// On a letter this gives that letter's index. Between letters it gives the next one, e.g.
		// 15 in {10,20} gives 1.
		int searchResult = Arrays.binarySearch(ploc, cursorPosition);
		if (searchResult < 0) {
			searchResult = -(searchResult + 1);
		} 
		cursorBasePosition = searchResult;
	}
	
	/**
	 * Set the given letter to be selected.  This model does not
	 * verify that the input index is correctly within the bounds
	 * of the letters.
	 */		
	public void setSelection(int i) {
		// Keeps the current bounds and selects exactly one letter, which activates the selection.
		selection.setRangeProperties( i, 1, selection.getMinimum(), selection.getMaximum(), true);			
	}    

}
