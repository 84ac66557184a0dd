/*
 * Blank canvas whose paint fills the current clip region with its background, which is set to
 * system white when the canvas is constructed.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas used to fill large gaps between Swt Components
 */
public class Spacer extends DoubleBufferedCanvas {

    public Spacer(Composite parent) {
        super(parent);
        setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    }

    protected void paint(GC g) {
        g.setBackground(getBackground());
        // Filling just the clip rectangle keeps partial repaints limited to the area being
        // redrawn.
        Rectangle rcClip = g.getClipping();
        g.fillRectangle(rcClip);
    }


}
