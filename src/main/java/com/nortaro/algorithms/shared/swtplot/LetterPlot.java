/*
 * Draws a sequence of characters along a zoomable horizontal axis. Each character in pbas sits at
 * the position held at the same index of ploc, and only positions in the zoom model's visible
 * window are painted. On each paint, calculateDrawingStruct works out the font metrics, the screen
 * rectangle and the vertical offsets. Letters are then drawn, or thin tick lines where letters
 * would be too crowded, followed by the selection overlay, the added feature models and a
 * paintExtra hook for subclasses. Letter colors come from an ILetterPositionalColorProvider, by
 * default DefaultColorProvider, whose nucleotide colors follow the order set by setBaseOrder.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.IPlotFeatureModel;
import com.nortaro.algorithms.shared.swtplot.model.NamedBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;
import com.nortaro.seqshared.model.core.primitives.Interval;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class LetterPlot extends PlotComponent1D {

	public static final boolean ALIGN_TO_PLOT_BORDER = false;
	
	/**
	 * Geometry and font metrics computed for one paint and shared by the letter, selection and
	 * extra painting steps.
	 */
	static public class DrawingStruct {
		public Rectangle r;
		public int scaleLength;  // length of scale
		public int numberLength; // space for a single number
		public int margin;       // margin adjacent to scale
		public int descent;      // font descent
		public int ascent;       // font ascent
		public int leading;      // font leading
		public boolean drawLines;
		public FontMetrics fm;
		/**
		 * letterTop is the y where letters are drawn and lineTop the bottom edge of tick lines;
		 * both are measured up from the bottom of r less the margin.
		 */
		public int letterTop;
		public int lineTop;

		public String toString(){
			StringBuffer result = new StringBuffer();

			result.append("DrawingStruct: r=" + r);
			result.append("; scaleLength=" + scaleLength);
			result.append("; numberLength=" + numberLength);
			result.append("; margin=" + margin);
			result.append("; descent=" + descent);
			result.append("; ascent=" + ascent);
			result.append("; leading=" + leading);
			result.append("; drawLines=" + drawLines);
			result.append("; fm=" + fm);
			result.append("; letterTop=" + letterTop);
			result.append("; lineTop=" + lineTop);

			return result.toString();
		}
	}
	
	/**
	 * When true, letters are drawn even when crowded and even when they do not fully fit the
	 * panel.
	 */
	protected boolean alwaysShowLetters = false;
	
    /**
     * ploc[i] is the axis position of pbas[i]; painting walks ploc by index, so pbas must be at
     * least as long.
     */
    protected int[] ploc;
    protected char pbas[];
    /**
     * Geometry from the most recent paint, kept after that paint returns.
     */
    protected DrawingStruct currentDrawingStruct;
    protected ILetterPositionalColorProvider colorProvider;
    protected static int[] standardColorIndexOrder = {
    	SWT.COLOR_BLUE, //C
    	SWT.COLOR_DARK_GREEN, //A
    	SWT.COLOR_BLACK, //G
    	SWT.COLOR_RED //T
    };
    /**
     * Slots 0 to 3 hold the system color ids used for C, A, G and T; setBaseOrder rewrites them,
     * and DefaultColorProvider reads them.
     */
    protected int[] colorIndexOrder = {
    	SWT.COLOR_BLUE, //C
    	SWT.COLOR_DARK_GREEN, //A
    	SWT.COLOR_BLACK, //G
    	SWT.COLOR_RED //T
    };
    protected Font font = SwtplotFontRegistry.getFont(SwtplotFontRegistry.LETTERPLOT_FONT);

   
    public LetterPlot(Composite parent, BoundedRangeModel zoomModel, Composite parentAxis, OptionalBoundedRangeModel selModel, int[] ploc, char[] pbas, NamedBoundedRangeModel nameModel)
    {
        this(parent, zoomModel, parentAxis, selModel, ploc, pbas,
                nameModel == null ? null : new PlotFeatureModel1D(nameModel));
    }
    
    public LetterPlot(Composite parent, BoundedRangeModel zoomModel, Composite parentAxis, OptionalBoundedRangeModel selModel, int[] ploc, char[] pbas, PlotFeatureModel1D featureModel)
    {
    	this(parent, zoomModel, parentAxis, selModel, ploc, pbas);
    	//add the plot feature model
    	if(featureModel != null)
    		addFeature(featureModel);
    }

    public LetterPlot(Composite parent, BoundedRangeModel zoomModel, Composite parentAxis, OptionalBoundedRangeModel selModel, int[] ploc, char[] pbas)
    {
        super(parent, zoomModel, selModel);
        this.parentAxis = parentAxis;

        this.ploc = ploc;
        this.pbas = pbas;

        // A temporary GC on the parent measures the letter font so that the initial height fits
        // one line of text; it is disposed straight away.
        GC gc = new GC(parent);
        gc.setFont(font);
        FontMetrics fm = gc.getFontMetrics();
        int ascent = fm.getAscent();
        int descent = fm.getDescent();
        gc.dispose();
        setSize(new Point(40, ascent+descent));
        setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        setFont(font);
        colorProvider = new DefaultColorProvider(parent.getDisplay());
    }
        
    public void setData(int[] ploc, char[] pbas) {
    	this.ploc = ploc;
    	this.pbas = pbas;
    	redraw();
    }
    
    
    /**
     * Sets the color assignment of the letters 'A', 'C', 'G' and 'T' by the order in which
     * they appear in the given four letter string. Any other string restores the default colors.
     * @param order the four letters in the order used for color assignment
     */
    public void setBaseOrder(String order) {
    	// Each letter takes the color at its own rank in the string, so "ACGT" makes A blue, C
    	// dark green, G black and T red. A letter missing from the string, for example because
    	// another letter repeats, keeps its previous color, and any other character is ignored.
    	if (order != null && order.length() == 4) {
    		for (int i = 0; i < 4; i++) {
    			switch (order.charAt(i)) {
				case 'A':
					colorIndexOrder[1] = standardColorIndexOrder[i];
					break;
				case 'C':
					colorIndexOrder[0] = standardColorIndexOrder[i];
					break;
				case 'G':
					colorIndexOrder[2] = standardColorIndexOrder[i];
					break;
				case 'T':
					colorIndexOrder[3] = standardColorIndexOrder[i];
					break;
    			}
    		}
    	} else {
    		colorIndexOrder[0] = SWT.COLOR_BLUE;
    		colorIndexOrder[1] = SWT.COLOR_DARK_GREEN;
    		colorIndexOrder[2] = SWT.COLOR_BLACK;
    		colorIndexOrder[3] = SWT.COLOR_RED;
    	}
    	redraw();
    }

    protected DrawingStruct calculateDrawingStruct(GC gc, Rectangle r) {
        DrawingStruct result = new DrawingStruct();

        // r is the caller's rectangle itself, so the x and width set below also change the
        // rectangle used in paint.
        result.r = r;

        // The horizontal extent comes from the parent axis's inner area, shifted by this plot's
        // relative position, so letters line up with the axis rather than with this widget's own
        // width.
        Rectangle bounds = parentAxis.getBounds();
        int borderWidth = parentAxis.getBorderWidth();
        bounds.width -= 2*borderWidth;
        bounds.height -= 2*borderWidth;
        bounds.x = borderWidth;
        bounds.y = borderWidth;

        gc.setFont(getFont());
        result.fm = gc.getFontMetrics();
        result.descent = result.fm.getDescent();
        result.ascent = result.fm.getAscent();
        result.leading = result.fm.getLeading();

        Point pos = getRelativePosition();
        result.r.x = bounds.x + pos.x;
        result.r.width = bounds.width;

        result.scaleLength = result.r.width;
        result.numberLength = SwingToSwt.stringWidth(gc, "M");

        Point psize = getSize();
        // The vertical slack is split evenly above and below one line of text.
        result.margin = (psize.y - result.ascent - result.descent) / 2;

        int w = zoomModel.getExtent();
        // d estimates how many letters fall in the visible window, assuming they spread evenly
        // over the model's whole range. Lines replace letters when each letter would get fewer
        // pixels than the width of "M" minus 2. For example, 500 letters with an extent of 100 in
        // a range of 1000 give d 50; at 400 pixels that is 8 per letter, under 10 for a 12-pixel
        // "M", so lines are drawn.
        int d = ploc.length*w/(zoomModel.getMaximum()-zoomModel.getMinimum());
        result.drawLines = false;

        if (d>0) {
            result.drawLines = result.scaleLength/d < result.numberLength-2;
        }
    
    	result.lineTop = result.r.y 
                        + result.r.height 
                        - result.margin;
    	// Letters sit two descents plus one ascent above lineTop.
    	result.letterTop = result.r.y 
                            + result.r.height 
                            - result.margin
                            - 2 * result.descent 
                            - result.ascent;
    
        return result;
    }
    
    protected void paint(GC gc) {
	    Rectangle rect = getBounds();
	    int borderWidth = getBorderWidth();
	    rect.width = rect.width - 2*borderWidth;
	    rect.height = rect.height - 2*borderWidth;
	    rect.x = borderWidth;
	    rect.y = borderWidth;

	    gc.fillRectangle(rect);
	    
	    // With an empty visible window, only the background is cleared.
	    if (zoomModel.getExtent()>0) {
	        int first = zoomModel.getValue();
	        int extent = zoomModel.getExtent();
	
	        DrawingStruct dp = calculateDrawingStruct(gc, rect);
	        currentDrawingStruct = dp;
	        
	        int panelWidth = getSize().x;
	        int fontHeight = dp.ascent+dp.descent;
        
	        for (int i=0; i<ploc.length; i++) {
	
	            // p is the offset from the start of the window; positions before the window give a
	            // negative p and a negative x, which are handled below.
	            double p = ploc[i]-first;
	            char c = pbas[i];
	            	        	            
	            // Spaces are skipped, as are positions past the right end of the window; p equal
	            // to extent maps to the right edge.
	            if (c != ' ' && p<=extent) {
	                // Linear map from window offset to pixels: a width of 400, an extent of 100
	                // and p 25 give x = r.x + 100.
	                int x = dp.r.x+(int)(p*dp.r.width/extent);
	
	                String s = Character.toString(c);
	                int length = SwingToSwt.stringWidth(dp.fm, s);
	
	                // Digits are always black and keep whatever background was last set. Other
	                // characters take both colors from the provider, and the background shows
	                // because this drawString form is not transparent.
	                if(Character.isDigit(c))
	                    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
	                else {
	                    gc.setForeground(colorProvider.getColor(c, i));
	                    gc.setBackground(colorProvider.getBackgroundColor(c, i));
	                }

	                if (dp.drawLines && !alwaysShowLetters) {
			            // A tick line is one pixel wide and is drawn only when it falls inside the
			            // panel.
			            if (x >= 0 && x+1 <= panelWidth) {
                            gc.drawLine(x, dp.lineTop-fontHeight, x, dp.lineTop-1);
                        }
	                } else {
	                    // Negative positions are never drawn as letters.
	                    if(ploc[i] >= 0) {
	                        // A letter normally centers on x. Near the right edge it is pushed
	                        // left to end at the panel edge. If its left half would be cut, it
	                        // starts at x instead, unless x itself lies off the panel.
	                        if(alwaysShowLetters || x-length/2 >= 0 && x+length/2 <= panelWidth) {
	                            if(x-length/2 >= 0) {
	                                if(x+length/2 > panelWidth)
	                                    gc.drawString(s, panelWidth-length, dp.letterTop);
	                                else
	                                    gc.drawString(s, x-length/2, dp.letterTop);
	                            } else {
	                                if(x >= 0)
	                                    gc.drawString(s, x, dp.letterTop);
	                                else
	                                    continue;
	                            }
	                        }
	                        else if(x > 0 && x < panelWidth && x+length/2 > panelWidth)
	                            gc.drawString(s, panelWidth-length, dp.letterTop);
	                        else if(x >= 0)
	                            gc.drawString(s, x, dp.letterTop);
	                    }
			             
	                }
	                
	            }
	        }
	     	
	        // Selection, features and extras are painted after the letters, so they lie on top.
	        paintSelectionArea(gc, dp);
	        
	        // getting and displaying plot features
			drawFeatures(gc, dp.r, first, extent);
			
			paintExtra(gc, dp);
	    }
	}
    
    protected void paintSelectionArea(GC gc, DrawingStruct dp) {
	    // selection area
		if(selModel != null && selModel.isActive()) {
		    int first = zoomModel.getValue();
		    int extent = zoomModel.getExtent();
		    // calculate the selection on the screen
		    int selLeft = dp.r.x + (selModel.getValue()-first)*dp.r.width/extent;
		    int selRight = dp.r.x + (selModel.getValue()+selModel.getExtent()-first)*dp.r.width/extent;
			    // clip the selection to the visible area
		    if(selLeft<dp.r.x) selLeft = dp.r.x;
		    if(selRight>dp.r.x+dp.r.width-1) selRight = dp.r.x+dp.r.width-1;
		    
		    if(selRight > selLeft) {
		    	// draw the selection rectangle
		    	SwingToSwt.drawSelectionRectangle(getDisplay(), gc, new Rectangle(selLeft, dp.r.y, selRight-selLeft, dp.r.height), getSelectionAreaBackgroundAlpha(), getSelectionAreaBackground());
		    } 
		    
		}
    }

    public void setAlwaysShowLetters(boolean alwaysShowLetters) {
    	this.alwaysShowLetters = alwaysShowLetters;
    }

    protected float getSelectionAreaBackgroundAlpha() {
        return 0.1f;
    }
    
    protected Color getSelectionAreaBackground() {
        return getDisplay().getSystemColor(SWT.COLOR_BLACK);
    }

    /**
     * Hook for subclasses, called last in paint with the same geometry; it does nothing here.
     */
    protected void paintExtra(GC gc, DrawingStruct dp) {
    }
    
    protected void drawFeatures(GC gc, Rectangle rect, int first, int extent) {
    	
    	// Each feature model draws itself into the letter area for the current window.
    	for(IPlotFeatureModel fModel : (List<IPlotFeatureModel>)features)
    		fModel.draw(getDisplay(), gc, rect, first, extent);
    		
    	
    }
    
    public void setColorProvider(ILetterPositionalColorProvider cp)
    {
        this.colorProvider = cp;
    }
    
    /**
     * As an inner class, it reads the enclosing plot's colorIndexOrder and so follows changes made
     * by setBaseOrder.
     */
    public class DefaultColorProvider implements ILetterPositionalColorProvider
    {
        private Display display;
        private Interval rangeInterval;
        
        public DefaultColorProvider(Display display)
        {
            this.display = display;
        }

        /**
         * @param rangeInterval the rangeInterval to set
         */
        public void setRangeInterval(Interval rangeInterval)
        {
            this.rangeInterval = rangeInterval;
        }
        
        public void setRangeInterval(int x, int y)
        {
            this.rangeInterval = new Interval(x,y);
        }

        /**
         * @return the rangeInterval
         */
        public Interval getRangeInterval()
        {
            return rangeInterval;
        }

        /**
         * With no interval set, every position counts as in range.
         */
        public boolean isInRange(int pos)
        {
            if(rangeInterval==null)
                return true;
            
            return rangeInterval.contains(pos);
        }

        /**
         * Out-of-range letters are grayed out; pos is the letter's index in pbas, not its axis
         * position.
         */
        public Color getColor(char c, int pos)
        {
            if(isInRange(pos))
                return getColor(c);
            else
                return display.getSystemColor(SWT.COLOR_GRAY);
        }

        public Color getColor(char c)
        {

        	// Case is ignored; '-' is black and any other non-nucleotide character is magenta.
        	switch(Character.toUpperCase(c)) {
        	case 'A':
        		return display.getSystemColor(colorIndexOrder[1]);
        	case 'C':
        		return display.getSystemColor(colorIndexOrder[0]);
        	case 'G':
        		return display.getSystemColor(colorIndexOrder[2]);
        	case 'T':
        		return display.getSystemColor(colorIndexOrder[3]);
        	case '-':
        		return display.getSystemColor(SWT.COLOR_BLACK);
        	default:
        		return display.getSystemColor(SWT.COLOR_MAGENTA);
        	}
        }
        
        /**
         * The background is white both in and out of range.
         */
        public Color getBackgroundColor(char c, int pos)
        {
            if(isInRange(pos))
                return getBackgroundColor(c);
            else
                return display.getSystemColor(SWT.COLOR_WHITE);
        }

        public Color getBackgroundColor(char c)
        {
            return display.getSystemColor(SWT.COLOR_WHITE);
        }
    }
}
