/*
 * Gives the plot base a single axis. Mouse x positions map to indices in the visible zoom range,
 * measured against a separate axis composite whose inner width spans that range. Left drags set
 * the selection model, left clicks clear it and report the index, and right clicks zoom to the
 * selection or back to the full view. The constructor registers the listeners itself.
 * setParentAxis must be called before any mouse handling, because the index mapping reads that
 * axis.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class PlotComponent1D extends PlotComponent
{
	protected Composite parentAxis;
	/**
	 * When true, the parent composite's location stands in for this plot's location in
	 * getRelativePosition.
	 */
	protected boolean useParentForLocation = false;

	protected PlotComponent1D(Composite parent, BoundedRangeModel zoomModel, OptionalBoundedRangeModel selModel)
	{
		super(parent, zoomModel, selModel);
		
		registerListeners();
		
	}
	
	public void setUseParentForLocation(boolean useParentForLocation)
	{
		this.useParentForLocation = useParentForLocation;
	}

	public void setParentAxis(Composite parentAxis)
	{
		this.parentAxis = parentAxis;
	}
	
	/**
	 * Each control's location is relative to its own parent, so the offset is the difference
	 * between the two locations.
	 */
	protected Point getRelativePosition()
	{
		int posX;
		int posY;
		
		if (useParentForLocation)
		{
			posX = getParent().getLocation().x;
			posY = getParent().getLocation().y;
		}
		else
		{
			posX = getLocation().x;
			posY = getLocation().y;
		}
		
		return new Point(posX - parentAxis.getLocation().x, posY - parentAxis.getLocation().y);
	}
	
	public void zoomFullView()
	{
		setLimits(zoomModel.getMinimum(), zoomModel.getMaximum());
	}
	
	/**
	 * Does nothing unless a selection is active; the selection is cleared after the zoom.
	 */
	public void zoomToSelection()
	{
		if (selModel != null && selModel.isActive())
		{
			int min = selModel.getValue();
			setLimits(min, min + selModel.getExtent());
			selModel.clear();
		}
	}
	
	/**
	 * Returns 0 when the visible extent is 0. Otherwise x is measured from the axis's inner left
	 * edge plus the relative offset and scaled over the axis's inner width: value 100, extent 50,
	 * width 200, no border or offset, x=60 gives 100+50*60/200+0.5 = 115.5, truncated to 115.
	 */
	protected int getMouseIndexPoint(MouseEvent event)
	{
		int ret = 0;
		
		// calculate the corresponding index of the point
		if (zoomModel.getExtent() > 0)
		{
			Rectangle bounds = getBounds();
			int bw = getBorderWidth();
			bounds.width -= 2 * bw;
			bounds.height -= 2 * bw;
			bounds.x = bw;
			bounds.y = bw;
			
			Rectangle parentAxisBounds = parentAxis.getBounds();
			int pbw = parentAxis.getBorderWidth();
			parentAxisBounds.width -= 2 * pbw;
			parentAxisBounds.height -= 2 * pbw;
			parentAxisBounds.x = pbw;
			parentAxisBounds.y = pbw;
			
			Point relativePosition = getRelativePosition();
			
			bounds.x = parentAxisBounds.x + relativePosition.x;
			bounds.width = parentAxisBounds.width;
			
			double left = zoomModel.getValue();
			double extent = zoomModel.getExtent();
			
			double mouseLeftDelta = event.x - bounds.x;
			
			ret = (int)(left + extent * mouseLeftDelta / bounds.width + 0.5); // +0.5 for rounding
		}
		
		return ret;
	}

	/**
	 * On release after a drag, commits the ordered span with a false last argument; releases that
	 * are not left-button are ignored.
	 */
	protected void handleMouseDragged(MouseEvent startEvent, MouseEvent endEvent)
	{
		if (!SwingToSwt.isLeftClick(endEvent))
			return;
		
		// calculate the corresponding index of the point
		int min = getMouseIndexPoint(startEvent);
		int max = getMouseIndexPoint(endEvent);

		if (selModel != null)
		{			
			int low = Math.min(min, max);
			int extent = Math.abs(min - max);
			
			selModel.setRangeProperties(low, extent, zoomModel.getMinimum(), zoomModel.getMaximum(), false);
		}
	}
	
	/**
	 * A right click with zoomOnRightClick turned off does nothing; a left click clears the
	 * selection before reporting the index.
	 */
	protected void handleMouseClicked(MouseEvent event)
	{
		if (SwingToSwt.isRightClick(event) && zoomOnRightClick)
		{
			if (selModel != null && selModel.isActive())
			{
				zoomToSelection();
			}
			else
			{
				zoomFullView();
			}
		}
		else if (SwingToSwt.isLeftClick(event))
		{
			if (selModel != null)
				selModel.clear();
			
			fireSingleClick(event, getMouseIndexPoint(event));
		}
	}
	
	/**
	 * Recomputes the start index from the stored press on every move and passes true as the last
	 * argument while dragging.
	 */
	protected void handleMouseMoved(MouseEvent startEvent, MouseEvent endEvent)
	{
		if (SwingToSwt.isLeftClick(endEvent))
		{
			// calculate the corresponding index of the point
			int min = getMouseIndexPoint(startEvent);
			int max = getMouseIndexPoint(endEvent);
			
			if (selModel != null)
				selModel.setRangeProperties(Math.min(min, max), Math.abs(min - max), zoomModel.getMinimum(), zoomModel.getMaximum(), true);
		}
	}
}
