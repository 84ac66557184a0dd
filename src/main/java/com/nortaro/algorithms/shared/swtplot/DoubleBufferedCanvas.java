package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * DoubleBufferedCanvas contains an initialization for double buffering and draws optional borders in any control
 * that extends this.
 */
public abstract class DoubleBufferedCanvas extends Canvas implements PaintListener, Painter, Stretchable {
    private boolean drawTopBorder = false;
    private boolean drawBottomBorder = false;
    private boolean drawLeftBorder = false;
    private boolean drawRightBorder = false;
    private Color borderColor = null;
    private int borderWidth = 1;

    protected Device imageDevice;
    protected double xScaleFactor = 1.0;
    protected double yScaleFactor = 1.0;

    /**
     * Constructor is used to initialize the double buffering.
     * 
     * @param parent
     *            is used to set the border color.
     */
    public DoubleBufferedCanvas(Composite parent) {
        // NO_BACKGROUND leaves the area uncleared before painting, so paint must cover the whole
        // control itself.
        super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        addPaintListener(this);
        // Borders are black until setBorderColor is called.
        borderColor = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
    }

    /** Is used to paint the content and the borders at runtime. */
    public void paintControl(PaintEvent e) {
        Rectangle b = getBounds();
        // A zero-sized control paints nothing, not even borders.
        if (b.height == 0 || b.width == 0) {
            return;
        }

        GC gc = e.gc;
        // Content is painted first so the borders stay on top of it.
        paint(gc);

        drawBorders(gc, b);
        gc.setForeground(e.gc.getForeground());
    }

    private void drawBorders(GC gc, Rectangle b) {
        // draw the borders in the specified border colors
        gc.setForeground(borderColor);
        // Borders aren't scaling correctly because in some cases they're
        // being drawn with width less than 1. So draw left and right borders
        // with a minimum width of 1.
        int scaledLineWidth = (int) (borderWidth * xScaleFactor);
        // The offset is half the scaled line width, at least 1, and keeps right and bottom lines
        // inside the bounds. Example: width 1 at scale 1.0 gives offset 1, so the right border is
        // at b.width - 1. Width 4 at scale 1.5 gives line width 6 and offset 3.
        int offset = scaledLineWidth / 2;
        if (offset < 1) {
            offset = 1;
        }
        gc.setLineStyle(SWT.LINE_SOLID);
        // The cast truncates, so a scale below 1 can give width 0, which SWT draws as its thinnest
        // line.
        gc.setLineWidth(scaledLineWidth);

        if (drawLeftBorder) {
            gc.drawLine(0, 0, 0, b.height - offset);
        }
        if (drawRightBorder) {
            gc.drawLine(b.width - offset, 0, b.width - offset, b.height - offset);
        }

        // Horizontal borders are scaled by the y factor, vertical ones by the x factor.
        scaledLineWidth = (int) (borderWidth * yScaleFactor);
        offset = scaledLineWidth / 2;
        if (offset < 1) {
            offset = 1;
        }
        gc.setLineWidth(scaledLineWidth);

        if (drawTopBorder) {
            gc.drawLine(0, 0, b.width - offset, 0);
        }
        if (drawBottomBorder) {
            gc.drawLine(0, b.height - offset, b.width - offset, b.height - offset);
        }
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Implementations must fill the full area because the canvas is created with NO_BACKGROUND.
     */
    protected abstract void paint(GC gc);

    /**
     * Print hook that painterPrint uses; by default it paints exactly as on screen.
     */
    protected void doPrint(GC gc) {
        paint(gc);
    }

    /**
     * setBorder is used to set the border at runtime.
     * 
     * @param left
     *            is used to set the left border.
     * @param up
     *            is used to set the up border.
     * @param right
     *            is used to set the right border.
     * @param down
     *            is used to set the down border.
     */
    public void setBorder(boolean left, boolean up, boolean right, boolean down) {
        drawLeftBorder = left;
        drawTopBorder = up;
        drawRightBorder = right;
        drawBottomBorder = down;
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Painter#draw(org.eclipse.swt.graphics.GC)
     */
    public void draw(GC g) {
        paint(g);
        drawBorders(g, getBounds());
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Painter#painterPrint(org.eclipse.swt.graphics.GC)
     */
    public void painterPrint(GC g) {
        doPrint(g);
        drawBorders(g, getBounds());
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Stretchable#setImageDevice(org.eclipse.swt.graphics.Device)
     */
    public void setImageDevice(Device device) {
        this.imageDevice = device;
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Stretchable#setXscale(double)
     */
    public void setXscale(double scale) {
        this.xScaleFactor = scale;
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Stretchable#setYscale(double)
     */
    public void setYscale(double scale) {
        this.yScaleFactor = scale;
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Stretchable#getXscale()
     */
    public double getXscale() {
        return this.xScaleFactor;
    }

    /**
     * @see com.nortaro.algorithms.shared.swtplot.Stretchable#getYscale()
     */
    public double getYscale() {
        return this.yScaleFactor;
    }

    /**
     * Falls back to the current thread's display when no image device has been set.
     */
    protected Device getImageDevice() {
        if (this.imageDevice == null)
            return Display.getCurrent();
        else {
            return imageDevice;
        }
    }

}
