package com.nortaro.algorithms.shared.swtplot.editable;

import com.nortaro.algorithms.shared.swtplot.IPlotMouseListener;
import com.nortaro.algorithms.shared.swtplot.LetterPlot;
import com.nortaro.algorithms.shared.swtplot.SwingToSwt;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A <code>LetterPlot</code> whose letters can be edited from the keyboard.
 * It shows either a blinking insertion cursor or a selected letter and
 * forwards edit requests to registered listeners.
 */   
public class EditableLetterPlot extends LetterPlot {
   
	// =========================================================================
	// Fields
	
	// instance fields
	
	/** Object encoding the logical state  of this <code>EditableLetterPlot</code>. */
	protected EditableLetterModel model;
	
	protected HashSet editRequestListeners = new HashSet(1);
	protected HashSet keyStrokeListeners = new HashSet(1);
	protected HashSet scrollRectToVisibleListeners = new HashSet(1);
	
    protected IPlotMouseListener plotClickListener;
    protected ILetterModelChangeListener letterModelChangeListener;
    protected FocusListener focusListener;
    protected KeyListener keyListener;
    
    /** Independently-spawned thread to cause the cursor to blink. */
    private CursorThread cursorThread;

    /** Unrelated to model.showCursor,
     *  modified based on the state of the blink of the cursor. 
     * */
    private boolean volatileShowCursor = false;
    
    
	// =========================================================================
	// static constants --------------------------------------------------------
	
	// edit requests
    private static final int EDIT_INSERT = 0;
    private static final int EDIT_DELETE_TO_LEFT = 1;
    private static final int EDIT_DELETE_TO_RIGHT = 2;
    protected static final int EDIT_OTHER = -1;

	/** Describes the type of edit requested by the most recent edit request. */
	protected int lastEditRequest = EDIT_OTHER;
	
	/** Cached width of a single character, used when scrolling a letter into view. */
    private int charWidth = -1;
    
	/**  
	 * Size of vertical stroke to draw at cursor position.
	 */
	private static final int CURSOR_WIDTH = 2;
    
    /**  
     * Vertical margin in pixels added above and below the cursor stroke.
     */
    private static final int CURSOR_MARGIN = 2;
    
    /**
     * If the region in the plot corresponding to a single letter (close to a single letter)
     * is selected, selects that letter.  
     */
    private static final double SINGLE_SELECT_TOLERANCE = .2;

	/** Number of milliseconds between cursor blinks. */
	private static final int CURSOR_DELAY = 500;
	
	
	// =========================================================================
	// Construction
	
	public EditableLetterPlot(Composite parent, Composite container, BoundedRangeModel zoom,
			EditableLetterModel letterModel) {
		this(parent, container, zoom, null, letterModel);
	}
	
	public EditableLetterPlot(Composite parent, Composite container, BoundedRangeModel zoom,
			OptionalBoundedRangeModel optionalRange, EditableLetterModel letterModel) {
		// The plot starts with the model's arrays. Later content reaches it through setData on
		// EVENT_CONTENT_CHANGED.
		super(parent, zoom, container, optionalRange, letterModel.getPloc(), letterModel.getLetters());
		this.model = letterModel;
		setupListeners();
		// The thread starts last, after the model and listeners are in place.
		cursorThread = new CursorThread(this);
		cursorThread.start();
	}
	
	
	// =========================================================================
	// Listener methods
	
	/** Returns an <code>ILetterModelChangeListener</code> set to listen to
	 *  changes in this LetterPlot's model.
	 */
	protected ILetterModelChangeListener getLetterModelChangeListener() {
		if (letterModelChangeListener == null) {
			letterModelChangeListener = new ILetterModelChangeListener() {
				public void modelChanged(int eventType, EditableLetterModel model) {
					handleModelChanged(eventType);
				}
			};
		}
		return letterModelChangeListener;
	}
	
	
	protected IPlotMouseListener getPlotClickListener() {
		if (plotClickListener == null) {
			plotClickListener = new IPlotMouseListener() {
				public void plotDoubleClicked(Object p, MouseEvent evt) {
				}
				public void plotSingleClicked(Object p, MouseEvent evt, int zoomIndex) {
					handleSingleClick(evt, zoomIndex);
				}
			};	
		}
		return plotClickListener;
	}
	
	protected FocusListener getFocusListener() {
		if (focusListener == null) {
			focusListener = new FocusListener() {
				public void focusGained(FocusEvent evt) { 
					handleFocusGained(evt);
				}
				public void focusLost(FocusEvent evt) {
					handleFocusLost(evt);
				}	
			};
		}
		return focusListener;
	}

	protected KeyListener getKeyListener() {
		if (keyListener == null) {
			keyListener = new KeyListener() {
				public void keyPressed(KeyEvent evt) { }
				public void keyReleased(KeyEvent evt) {
					handleKeyReleased(evt);
				}								
			};
		}
		return keyListener;
	}
	
	protected void setupListeners() {
		model.addChangeListener(getLetterModelChangeListener());
		//TODO: this is too restrictive: we should be able to to be able to have a 
		// single IPlotMouseListener set up for all plot objects on a per-session
		// level with dispatch based on clicked coordinate to the various plots (i.e.
		// factor out the feature clicking functionality to its own listener).
		addPlotMouseListener(getPlotClickListener());
		
		addFocusListener(getFocusListener());
		addKeyListener(getKeyListener());
	}
	
	
	public void removeListeners() {
	    removePlotMouseListener(plotClickListener);
	    // The model listener is removed even after disposal. The SWT listeners are removed only
	    // while the widget is alive.
	    if (model != null) model.removeChangeListener(getLetterModelChangeListener());
	    
	    if (isDisposed()) return;
	    
	    removeFocusListener(getFocusListener());
	    removeKeyListener(getKeyListener());
	}
	
	/** clean up listeners and other resources when this plot or its parent is disposed */
	public void widgetDisposed(DisposeEvent event) {
		removeListeners();
		super.widgetDisposed(event);
	}
	
	// =========================================================================
	// Drawing
	
    
    /**
     * Resets the featurs models to take into account and rescaling of
     * the arrays of positions or reflowing within the layout.
     */
    public void resetFeatureModels() {
        Iterator it = features.iterator();
        while (it.hasNext()) {
            Object pfm = it.next();
            
            if (pfm instanceof EditableLetterPlotFeatureModel) {
            	EditableLetterPlotFeatureModel elpfm = (EditableLetterPlotFeatureModel) pfm;
	            // Feature start and extent are letter indices and are converted to zoom units
	            // here. Start 2 and extent 3 with ploc[2]=20 and ploc[4]=40 give start 20 and
	            // length 21.
	            final int start = model.getPloc()[elpfm.getStart()];
	            final int end = model.getPloc()[elpfm.getStart() + elpfm.getExtent() - 1];
	            final int length = end - start + 1;
	            elpfm.setStartInScan(start);                
	            elpfm.setExtentInScan(length);
	            // The margin is 0 until the first paint has produced a drawing struct.
	            elpfm.setMargin(currentDrawingStruct == null ? 0 : (int) (1.2 * currentDrawingStruct.numberLength));
            }
        }
    }
    

	/** Coordinate subclass-specific paints: overlay cursor and selection on top of 
	 * what has already been painted.
	 */
	protected void paintExtra(GC gc, DrawingStruct struct) {
		if (model.isCursorVisible()) {
			final int h = struct.ascent + struct.descent + 2 * CURSOR_MARGIN;
			final int y = struct.letterTop;
			paintCursor(gc, struct.r, h, y);		
		}
		if (model.isSelected()) {
			paintSelection(gc, struct);
		}
	}

	protected void paintSelection(GC gc, DrawingStruct struct) {
		// TODO don't do nearly this much work every time we must paint
		final int zoomValue = zoomModel.getValue();
		final int zoomExtent = zoomModel.getExtent();
		final int width = struct.numberLength + 4;

		OptionalBoundedRangeModel selection = model.getSelection(); 
		
		// left,right in zoom index coordinate
		int left = ploc[selection.getValue()];
		// Both ends are clamped to the visible zoom window so the rectangle never extends past the
		// drawn area.
		if (left < zoomValue) { 
			 left = zoomValue;
		}
		int right = ploc[selection.getValue() + selection.getExtent() - 1];
		if (right > zoomValue + zoomExtent) { 
			right = zoomValue + zoomExtent;
		}
		
		// rectX,rectWidth in screen coordinate
		int margin = (int) (1.3 * struct.numberLength);
		// Zoom units map linearly to pixels. A span of 50 units in a 500 px area showing 100 units
		// is 250 px, plus the margin.
		int rectWidth = (right - left) * struct.r.width / zoomExtent + margin;
		int rectX = struct.r.x + (left - zoomValue) * struct.r.width / zoomExtent - margin / 2;
		Rectangle rect = new Rectangle(rectX, struct.letterTop + 1, rectWidth, struct.ascent + struct.descent + 2);		
		SwingToSwt.drawSelectionRectangle(getDisplay(), gc, rect, 0.2F);
	}

	
	/** 
	 * Paint the cursor (if it is to be displayed) on top of the letters 
	 * in the current zoom scale.
	 * @param gc the graphics context in which to paint
	 * @param drawingArea the area in which the letters are drawn
	 * @param height the height of the cursor stroke
	 * @param y the top of the cursor stroke
	 */
	protected void paintCursor(GC gc, Rectangle drawingArea, int height, int y) {
		// Follows the blink phase. The model's visibility was already checked by paintExtra.
		if (!volatileShowCursor) return;
		
		//TODO stop doing all this stuff on every screen paint
		final int zoomValue = zoomModel.getValue();
		final int zoomExtent = zoomModel.getExtent();

		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		// Same linear mapping. Cursor 60, zoom value 50, extent 100 and width 400 place x 40 px
		// into the area.
		int x = drawingArea.x + ((model.getCursorPosition() - zoomValue) * drawingArea.width) / zoomExtent;
		gc.fillRectangle(x - CURSOR_WIDTH/2, y, CURSOR_WIDTH, height);		
	}
	
	
	// =========================================================================
	// Interactivity
	
	/** Registers a listener to be notified when 
	 * the user intends to modify the data being displayed
	 * by this {@link EditableLetterPlot} by inserting or deleting
	 * selected letters.
	 */
	public void addEditRequestListener(IEditableLetterPlotListener x) {
		editRequestListeners.add(x);
	}

	/** Unregisters a listener. */
	public void removeEditRequestListener(IEditableLetterPlotListener x) {
		editRequestListeners.remove(x);
	}

	
	/** Notify edit request listeners of a new requested edit. */
	protected void notifyRequestListeners(int editType, int position, char letter) {
		Iterator it = editRequestListeners.iterator();
		while (it.hasNext()) {
			IEditableLetterPlotListener listener = (IEditableLetterPlotListener) it.next();
			listener.editLetters(editType, position, letter);
		}
	}
	
	
	public void addKeyStrokeValidator(IKeyStrokeValidator x) {
		keyStrokeListeners.add(x);
	}
	
	public void removeKeyStrokeValidator(IKeyStrokeValidator x) {
		keyStrokeListeners.remove(x);
	}

	
	protected boolean notifyKeyStrokeValidators(char c) {
		boolean processKeystroke = true;
		Iterator it = keyStrokeListeners.iterator();
		while (it.hasNext()) {
			IKeyStrokeValidator validator = (IKeyStrokeValidator) it.next();
			// Using &= runs every validator, and a single false rejects the key.
			processKeystroke &= validator.shouldAllow(c);
		}
		return processKeystroke;
	}
	
	protected void handleModelChanged(int id) {
		switch (id) {
		case EditableLetterModel.EVENT_CURSOR_CHANGED:
			redraw();
			break;
			
		case EditableLetterModel.EVENT_CONTENT_CHANGED:
			setData(model.getPloc(), model.getLetters());
			// After new content arrives, the cursor moves according to the edit kind recorded by
			// the latest key release. EDIT_OTHER leaves it in place.
			if (lastEditRequest == EDIT_INSERT) {
				advanceCursorRight(true);
				
			} else if (lastEditRequest == EDIT_DELETE_TO_LEFT) {
				advanceCursorLeft();
				
			} else if (lastEditRequest == EDIT_DELETE_TO_RIGHT) {
				// just re-adjust the cursor
				adjustCursor();
			}
			break;
			
		case EditableLetterModel.EVENT_SELECTION_CHANGED:
			redraw();
			break;
		}
	}
		

	/** Registers an {@link IScrollRectToVisibleListener listener} to be
	 * fired the equivalent of a {@link javax.swing.JComponent#scrollRectToVisible}
	 * request on the viewport on which this  {@link EditableLetterPlot} is being displayed.
	 */
	public void addScrollRectToVisibleListener(IScrollRectToVisibleListener x) {
		scrollRectToVisibleListeners.add(x);
	}


	public void removeScrollRectToVisibleListener(IScrollRectToVisibleListener x) {
		scrollRectToVisibleListeners.remove(x);
	}
	
	/** Notifies all {@link #scrollRectToVisibleListeners}
	 * of the need to reposition themselves to display the
	 * position of the currently selected letter.
	 * @param target the rectangle that should be scrolled to visible (if any)
	 * @param drawingArea the base drawing rectangle without taking into account borders.
	 * @param position the zoom position of the letter
	 */
	protected void notifyScrollRectToVisibleListeners(Rectangle target, Rectangle drawingArea, int position) {
		Iterator it = scrollRectToVisibleListeners.iterator();
		while (it.hasNext()) {
			IScrollRectToVisibleListener listener = (IScrollRectToVisibleListener) it.next();
			listener.scrollRectToVisible(target, drawingArea, position);
		}
	}
	
	/** 
	 * Advance the cursor leftward by one insertion point if it is currently marking
	 * the location for an insertion, or simply select the next letter to the left if 
	 * it is not.
	 */
	protected void advanceCursorLeft() {
		if (model.isCursorVisible()) {
			int oldInsert = model.getInsertPosition();
			// The previous midpoint needs two letters left of the insertion point. For insert
			// index 3 the cursor goes between ploc[1] and ploc[2].
			if (oldInsert > 1) {
				int newX = (ploc[oldInsert - 2] + ploc[oldInsert - 1]) / 2;
				model.setCursor(newX, true, false);
				cursorThread.restart();
				showLetter(oldInsert - 2);
			}
		} else {
			advanceLetterIndexLeft();
		}
	}
	
	private void advanceLetterIndexLeft() {
		// select the letter to the left of the currently selected one
		final int selectedIndex = model.getSelection().getValue();
		// At the first letter there is nothing to the left.
		if (selectedIndex < 1) return;
		int newCursorPosition = ploc[selectedIndex - 1];
		model.setCursor(newCursorPosition, false, false);
		double[] f = new double[1];
		int[] z = new int[1];
		int newSelectionIndex = model.getLetterIndexForZoomIndex(newCursorPosition, f, z);
		model.setSelection(newSelectionIndex);
		showLetter(newSelectionIndex);
	}	
	
	
	/**
	 * Re-centres a visible cursor at the midpoint between the letters
	 * surrounding its current position.
	 */
	protected void adjustCursor() {
		if (model.isCursorVisible()) {
			double[] f = new double[1];
			int[] zmid = new int[1];
			// Only zmid is used, and the cursor moves to it.
			model.getLetterIndexForZoomIndex(model.getCursorPosition(), f, zmid);
			model.setCursor(zmid[0], true, false);
			cursorThread.restart();
		}
	}
	
	
    public int getCursorLocation() {
        if (model.isCursorVisible()) {
        	System.out.println("cursor pos=" + model.getCursorPosition());
            return model.getCursorPosition();
        }
        return 0;
    }
    

	/** 
	 * Advance the cursor rightward by one insertion point if it is currently marking
	 * the location for an insertion, or simply select the next letter to the right if 
	 * it is not.  
	 * @param conditionalAdvance if true and the cursor already sits at the computed
	 * midpoint, move it one position further (or on to the next midpoint if that
	 * position falls on a letter).
	 */
	protected void advanceCursorRight(boolean conditionalAdvance) {
		if (model.isCursorVisible()) {
			final int oldInsert = model.getInsertPosition();
			// A midpoint needs a letter after the insert index, so at the last letter nothing
			// moves.
			if (oldInsert < ploc.length - 1) {
				// midpoint between the letter at the insert position and the next one
				final int midpoint = (ploc[oldInsert] + ploc[oldInsert + 1]) / 2;

				// If the cursor already sits on the midpoint, it is nudged by one. Example:
				// letters at 10, 12, 20 with the cursor at 11 gives x2=12, which lands on a
				// letter, so the cursor jumps to 16.
				if (conditionalAdvance && 
					midpoint == model.getCursorPosition() &&
					midpoint < zoomModel.getMaximum()) {
					
					// the cursor has not moved: nudge it by one, skipping to the
					// next midpoint if that lands directly on a letter
					int x2 = midpoint + 1; 
					if (x2 == ploc[oldInsert + 1] && oldInsert < ploc.length - 2) {
						x2 = (ploc[oldInsert + 1] + ploc[oldInsert + 2]) / 2;
					}
					model.setCursor(x2, true, false);
				} else {
					model.setCursor(midpoint, true, false);
				}
				
				cursorThread.restart();
				showLetter(oldInsert);
			}
		} else {
			advanceLetterIndexRight(conditionalAdvance);
		}
	}
	
	private void advanceLetterIndexRight(boolean conditionalAdvance) {
		// select the letter to the right of the currently selected one
		final int selectedIndex = model.getSelection().getValue();
		// At the last letter there is nothing to the right.
		if (selectedIndex >= ploc.length - 1) return;
		int newCursorPosition = ploc[selectedIndex + 1];

		model.setCursor(newCursorPosition, false, false);
		double[] f = new double[1];
		int[] z = new int[1];
		int newSelectionIndex = model.getLetterIndexForZoomIndex(newCursorPosition, f, z);
		model.setSelection(newSelectionIndex);
		showLetter(newSelectionIndex);
	}
	
	protected void showLetter(int i) {
		// Out-of-range indices are ignored silently.
		if (i < 0 || i >= ploc.length) return;	// TODO illegalargumentexception

		Rectangle d = getBounds();
		int borderWidth = getBorderWidth();
		// Strips the border from both sides so coordinates are relative to the client area.
		d.width -= 2*borderWidth;
		d.height -= 2*borderWidth;
		d.x = borderWidth;
		d.y = borderWidth;
		
		if (zoomModel.getExtent() > 0) {						
			int v = zoomModel.getValue();
			int e = zoomModel.getExtent();
			
			double xd = ploc[i] - v;						
			int x = currentDrawingStruct.r.x + ((int)((xd * currentDrawingStruct.r.width) / e));
		
			Composite c = getParent();
			// Adds ancestor offsets up to the ScrolledComposite, so x is in the scrolled content's
			// coordinates.
			while (c != null) {
				if (c instanceof ScrolledComposite) {
					break;				
				}
				x += c.getBounds().x;						
				c = c.getParent();				
			}						
			
			// A scroll request is sent only when the letter lies outside the drawing area.
			if (x > currentDrawingStruct.r.width || x < currentDrawingStruct.r.x) {
				Rectangle r1 = null;
				// The target is one character wide, placed right of x, or left of it when x is not
				// positive.
				if (x > 0) {
					r1 = new Rectangle(x, currentDrawingStruct.r.y, getCharWidth(), currentDrawingStruct.r.height); 	
				} else {
					r1 = new Rectangle(x - getCharWidth(), currentDrawingStruct.r.y, getCharWidth(), currentDrawingStruct.r.height);
				}					
				notifyScrollRectToVisibleListeners(r1, currentDrawingStruct.r, ploc[i]);		
			}	
		}
	}

	private int getCharWidth() {
		// Measured once with the current font, so later font changes are not picked up.
		if (charWidth < 0) {
			GC gc = new GC(this);
			gc.setFont(this.getFont());
			FontMetrics fm = gc.getFontMetrics();
			charWidth = SwingToSwt.stringWidth(fm, "A");
			// The GC holds a native resource and must be disposed after measuring.
			gc.dispose();
		}
		return charWidth;
	}
	
	/** Removes all {@link EditableLetterPlotFeatureModel EditableLetterPlotFeatureModels} 
	 * from our list of features.
	 */
	public void removeEditableFeatures() {
		// Removing through the iterator avoids a ConcurrentModificationException while walking the
		// list.
		ListIterator it = features.listIterator();
		while (it.hasNext()) {
			if (it.next() instanceof EditableLetterPlotFeatureModel) {
				it.remove();
			}
		}
	}	
		
	
	protected void handleSingleClick(MouseEvent e, int zoomIndex) {
		if (!SwingToSwt.isLeftClick(e)) return;	
		// Editing works only in letter mode, not when lines are drawn.
		if (currentDrawingStruct.drawLines) return; 	//TODO return safe behavior if data not set.

		forceFocus();
		
		double[] f = new double[1];
		int[] zmid = new int[1];					
		int i = model.getLetterIndexForZoomIndex(zoomIndex, f, zmid);

		// clicks past the last letter are ignored
		if (i >= model.ploc.length) {
			return;
		}
		
		// Clicks more than 0.2 of a gap away from the nearest letter place an insertion cursor at
		// the midpoint. Otherwise that letter is selected and the cursor hidden. With letters at
		// 10 and 20, a click at 13 gives f=0.3 and a cursor at 15, while a click at 11 selects
		// letter 0.
		if (f[0] > SINGLE_SELECT_TOLERANCE) {	
			model.setCursor(zmid[0], true, false);
			model.clearSelection();
		} else {
			model.setCursor(model.getPloc()[i], false, false);
			model.setSelection(i);
		}
	}
	

	/** Event catcher for <code>FocusEvent._focusGained</code>. */
	protected void handleFocusGained(FocusEvent evt) {
		cursorThread.restart();
	}

	/** Event catcher for <code>FocusEvent._focusLost</code>. */
	protected void handleFocusLost(FocusEvent evt) {
		cursorThread.pause();
	}

	/** Hook to extend to (in subclasses) to handle Tab key events. 
	 * @param shiftPressed true if the tab key was pressed with SHIFT held
	 * @see EditableLetterPlot#handleKeyReleased */
	protected void processTabEvent(boolean shiftPressed) {   }
	

	protected void handleKeyReleased(KeyEvent evt) {
		if (currentDrawingStruct.drawLines) return;

		// Resetting here stops a later content change from replaying an older cursor move.
		lastEditRequest = EDIT_OTHER;

		// Shift+Tab must be tested before the general Shift filter below, which would otherwise
		// swallow it.
		if (evt.keyCode == SWT.TAB && (evt.stateMask & SWT.SHIFT) == SWT.SHIFT) {
			processTabEvent(true);
			return;
		} else if (evt.keyCode == SWT.TAB) {
			processTabEvent(false);
			return;
			
		// disregard keystrokes with those modifiers, for now...
		} else if (
				(evt.stateMask & SWT.ALT) == SWT.ALT || 
				(evt.stateMask & SWT.CTRL) == SWT.CTRL || 
				(evt.stateMask & SWT.SHIFT) == SWT.SHIFT) {
			return;
		}
			
		if (evt.keyCode == SWT.DEL) {
			if (model.isCursorVisible()) {
				lastEditRequest = EDIT_DELETE_TO_RIGHT;
				// Only edits made in cursor mode record lastEditRequest, so edits to a selected
				// letter never move the cursor afterwards.
				notifyRequestListeners(IEditableLetterPlotListener.DELETE, model.getInsertPosition(), 'A');
			} else {
				notifyRequestListeners(IEditableLetterPlotListener.DELETE, model.getSelection().getValue(), 'A');
			}
		} else if (evt.keyCode == SWT.BS) {
			if (model.isCursorVisible()) {
				int index = model.getInsertPosition();
				// Backspace at the first insertion point has no letter to its left and does
				// nothing.
				if (index > 0) {
					lastEditRequest = EDIT_DELETE_TO_LEFT;
					notifyRequestListeners(IEditableLetterPlotListener.DELETE, index - 1, 'A');
				}
			} else {
				notifyRequestListeners(IEditableLetterPlotListener.DELETE, model.getSelection().getValue(), 'A');
			}
		} else if (evt.keyCode == SWT.ARROW_LEFT) {
			advanceCursorLeft();
			
		} else if (evt.keyCode == SWT.ARROW_RIGHT) {
			advanceCursorRight(true);
						
		} else {
			
			// Every validator is consulted, and with none registered any character is accepted.
			if (notifyKeyStrokeValidators(evt.character)) {
				if (model.isCursorVisible()) {
					lastEditRequest = EDIT_INSERT;
					notifyRequestListeners(IEditableLetterPlotListener.INSERT, model.getInsertPosition(), evt.character);
				} else {
					// With no cursor, typing replaces the selected letter rather than inserting.
					notifyRequestListeners(IEditableLetterPlotListener.CHANGE, model.getSelection().getValue(), evt.character);
				}
			}	
			
		}
	}

    
    protected void restartCursorThread() {
        cursorThread.restart();
    }
	
	/**
	 * Triggers a redraw of the cursor every CURSOR_DELAY milliseconds.
	 */    
    protected static class CursorThread extends Thread {
		private boolean paused;
    	private Runnable redrawRunnable;

    	final EditableLetterPlot plot;
    	
    	/**
		 * Creates a new callback thread for the given plot.
		 */    
    	public CursorThread(final EditableLetterPlot plot) {
			super("EditableLetterPlot.CursorThread");
			this.plot = plot;
			paused = false;
			
			redrawRunnable = new Runnable() {
                public void run() {
                	// The runnable runs later on the UI thread, by which time the plot may be
                	// disposed.
                	if (!plot.isDisposed()) {
                		plot.redraw();
                	}
                }				
			};
		}
		
		public void pause() {
            // hide the cursor, repaint, and stop blinking
            plot.volatileShowCursor = false;
            // pause and restart may run off the UI thread, so the redraw goes through asyncExec.
            plot.getDisplay().asyncExec(redrawRunnable);
			paused = true;
		}
    	
		public void restart() {
    		// show the cursor, repaint, and resume blinking
            plot.volatileShowCursor = true;
            plot.getDisplay().asyncExec(redrawRunnable);
			paused = false;
        }
		    
    	public void run() {
    		while (!plot.isDisposed() && isAlive()) {
    			try {
    				sleep(CURSOR_DELAY);
				} catch (InterruptedException e) { /* ignore */ }
				// The blink phase toggles only while unpaused and while the model shows a cursor.
				if (!paused && plot.model.isCursorVisible()) {
					plot.volatileShowCursor = !plot.volatileShowCursor;
					// paused is checked again because pause can run on another thread between the
					// two checks.
					if (!paused && !plot.isDisposed()) {
						plot.getDisplay().asyncExec(redrawRunnable);
					}
				}
			}			
    	}
    }
}
