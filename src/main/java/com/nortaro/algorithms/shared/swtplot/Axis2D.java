/*
 * Paints plot features and selection for a two-axis plot, and shows a tooltip on hover. Painting
 * fills the work rectangle, which is the control's bounds inset by the border width. Each feature
 * in the inherited features list is then drawn, mapped from the visible model window (the x and y
 * zoom models) into that rectangle. Last, the selection rectangle is drawn when both selection
 * models are active. On hover, the first feature whose mapped bounds contain the pointer gets its
 * text shown in a borderless shell; the toolTip field holds that shell, and any earlier one is
 * disposed first.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel2D;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Axis2D extends PlotComponent2D {

    public Axis2D(Composite parent, BoundedRangeModel zm, OptionalBoundedRangeModel sm,
            BoundedRangeModel ym, OptionalBoundedRangeModel sym) {
        super(parent, zm, sm, ym, sym);
        // SWT sends mouseHover when the pointer rests over the control.
        addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseHover(MouseEvent e) {
                handleMouseHover(e);
            }
        });

    }

    /*
     * This class handles only two-dimensional arrays... input to the getIndexOf calls are raw pixel positions, which is
     * index in the one case and x position in the other
     */
    protected int getIndexOf(int mouseX) {
        // Here an index is the pixel x itself, unchanged.
        return mouseX;
    }

    protected Rectangle getWorkRectangle() {
        Rectangle r = getBounds();
        int borderWidth = getBorderWidth();
        r.width -= (2 * borderWidth);
        r.height -= (2 * borderWidth);
        // getBounds is relative to the parent, so x and y are reset to control-local coordinates.
        // Example: bounds width 100 with border 1 gives x=1 and width 98.
        r.x = borderWidth;
        r.y = borderWidth;
        return r;
    }

    @Override
    protected void paint(GC gc) {
        Rectangle r = getWorkRectangle();
        gc.fillRectangle(r);
        // A zero extent leaves no visible model range, so only the background is painted.
        if (zoomModel.getExtent() == 0 || yZoomModel.getExtent() == 0) {
            return;
        }
        // Visible model window: its origin is the zoom values and its size is the zoom extents.
        Rectangle modelRectangle = new Rectangle(zoomModel.getValue(), yZoomModel.getValue(), zoomModel.getExtent(),
                yZoomModel.getExtent());
        // Features are drawn in list order, so later ones paint over earlier ones.
        for (PlotFeatureModel2D feature : (List<PlotFeatureModel2D>) features) {
            feature.draw(getDisplay(), gc, r, modelRectangle);
        }
        if (selModel != null && ySelModel != null) {
            if (selModel.isActive() && ySelModel.isActive()) {
                int activeXStart = selModel.getValue();
                int activeXEnd = selModel.getValue() + selModel.getExtent();
                int activeYStart = ySelModel.getValue();
                int activeYEnd = ySelModel.getValue() + ySelModel.getExtent();
                // The selection uses the same model-to-pixel mapping as the features, so it lines
                // up with them.
                Rectangle selectedRect = PlotFeatureModel2D.mapRectangle(r, modelRectangle, new Rectangle(activeXStart,
                        activeYStart, activeXEnd - activeXStart, activeYEnd - activeYStart));
                SwingToSwt.drawSelectionRectangle(getDisplay(), gc, selectedRect, FEATURE_ALPHA_VALUE);
            }
        }
    }

    /**
     * Tooltip shell currently open, or null before the first hover; it may already be disposed.
     */
    Shell toolTip;

    protected void handleMouseHover(MouseEvent e) {
        int mouseX = e.x;
        int mouseY = e.y;
        PlotFeatureModel2D feature = getFeatureAtPoint(mouseX, mouseY);
        if (feature == null)
            return;

        String text = feature.getToolTipText();

        // Disposing the previous shell keeps at most one tooltip from this control open.
        closeTooltip();
        toolTip = new Shell(getShell(), SWT.ON_TOP);
        toolTip.setLayout(new FillLayout());
        Label label = new Label(toolTip, SWT.NONE);
        label.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.setText(text);

        // The tooltip closes itself once the pointer leaves its label.
        label.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseExit(MouseEvent e) {
                toolTip.dispose();
            }
        });

        Point size = toolTip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // toDisplay turns control-local coordinates into screen coordinates. The shell's left edge
        // sits 12 px left of the pointer and its bottom edge 3 px below it.
        Point p = toDisplay(mouseX - 12, mouseY - size.y + 3);
        toolTip.setBounds(p.x, p.y, size.x, size.y);
        toolTip.setVisible(true);
    }

    private void closeTooltip() {
        // The null check covers the first hover, and the disposed check covers a shell already
        // closed by mouseExit.
        if (toolTip == null || toolTip.isDisposed())
            return;
        toolTip.dispose();
    }

    /**
     * Returns the first feature in list order whose mapped pixel bounds contain the point, or null
     * if none does.
     */
    protected PlotFeatureModel2D getFeatureAtPoint(int mouseX, int mouseY) {
        Rectangle r = getWorkRectangle();
        Rectangle modelRectangle = new Rectangle(zoomModel.getValue(), yZoomModel.getValue(), zoomModel.getExtent(),
                yZoomModel.getExtent());
        for (PlotFeatureModel2D feature : (List<PlotFeatureModel2D>) features) {
            Rectangle rectangle = feature.getMappedBounds(r, modelRectangle);
            if (rectangle.contains(mouseX, mouseY))
                return feature;
        }
        return null;
    }
}
