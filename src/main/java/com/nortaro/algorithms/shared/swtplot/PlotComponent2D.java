/*
 * Extends the plot base to two axes, keeping a y zoom model and an optional y selection model next
 * to the inherited x models. A press records an anchor index point. Moves stretch both selections
 * from that anchor, and a release after a drag commits them unless the x span is under 10 indices.
 * Right clicks zoom to active selections or reset both axes. Left clicks clear both selections and
 * report an x index via getIndexOf, and double clicks go to the listeners.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class PlotComponent2D extends PlotComponent
{
	/**
	 * Never null after construction; a null argument is replaced by a default model.
	 */
	protected BoundedRangeModel yZoomModel;
	protected OptionalBoundedRangeModel ySelModel;
	
	protected Point anchorIndexPt;
	/**
	 * When true, y indices grow downward from the top edge; otherwise, the default, they grow
	 * upward from the bottom.
	 */
	protected boolean invertVertical;
	private BoundedRangeChangeListener yZoomListener, ySelListener;

	protected PlotComponent2D(Composite parent, 
			BoundedRangeModel xZoomModel, OptionalBoundedRangeModel xSelModel,
			BoundedRangeModel yZoomModel, OptionalBoundedRangeModel ySelModel)
	{
		super(parent, xZoomModel, xSelModel);
		this.yZoomModel = yZoomModel;
		this.ySelModel = ySelModel;

		if (this.yZoomModel == null)
		{
			this.yZoomModel = new DefaultBoundedRangeModel();
		}
		
		// Called only after the y fields are set, because the override below registers on them.
		registerListeners();
	}

	protected void registerListeners()
	{
		super.registerListeners();
		
		if (yZoomModel != null)
		{
			yZoomModel.addChangeListener(yZoomListener = new BoundedRangeChangeListener()
			{
				public void stateChanged(BoundedRangeChangeEvent event)
				{
					handleYZoomModelChanged(event);
				}
			});
		}
		
		if (ySelModel != null)
		{
			ySelModel.addChangeListener(ySelListener = new BoundedRangeChangeListener()
			{
				public void stateChanged(BoundedRangeChangeEvent event)
				{
					handleYSelectionModelChanged(event);
				}
			});
		}
	}
	
	public void widgetDisposed(DisposeEvent event)
	{
		// Base listeners are removed first, then the y listeners.
		super.widgetDisposed(event);
		yZoomModel.removeChangeListener(yZoomListener);
		if (ySelModel != null)
			ySelModel.removeChangeListener(ySelListener);
	}
	
	protected void handleYZoomModelChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}
	
	protected void handleYSelectionModelChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}
	
	protected void stateChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}
	
	protected void paintSelection(GC gc, Rectangle clientArea)
	{
		
	}
	
	/**
	 * Both axes use integer arithmetic, adding half the divisor to round. With x value 0, extent
	 * 100, width 400 and event.x 202, (20200+200)/400 = 51. Unlike the 1D mapping, this uses the
	 * plot's own inner size with origin 0, not a parent axis.
	 */
	protected Point getMouseIndexPoint(MouseEvent event)
	{
		// calculate the corresponding index of the point
		Rectangle bounds = getBounds();
		int bw = getBorderWidth();
		bounds.width -= 2 * bw;
		bounds.height -= 2 * bw;
		
		bounds.x = 0;
		bounds.y = 0;
		
		Point ret = new Point(0, 0);
		
		// we want to round the indices
		int value = zoomModel.getValue();
		int extent = zoomModel.getExtent();
		ret.x = value + ((event.x - bounds.x) * extent + bounds.width/2) / bounds.width;

		int yValue = yZoomModel.getValue();
		int yExtent = yZoomModel.getExtent();
		int yIndex;
		if (invertVertical)
		{
			yIndex = ((event.y - bounds.y) * yExtent + bounds.height/2) / bounds.height;
		}
		else
		{	
			// Measured from the bottom: height 200, yExtent 10 and event.y 50 give
			// (150*10+100)/200 = 8.
			yIndex = ((bounds.y + bounds.height - event.y) * yExtent + bounds.height/2) / bounds.height;
		}
		ret.y = yValue + yIndex;
		
		return ret;
	}
	
	/**
	 * Only the upper limit snaps. With full range 0..1000, setYLimits(0, 985) leaves a gap of 15,
	 * which is at most 0.02*985 = 19.7, so max becomes 1000.
	 */
	public void setYLimits(int min, int max)
	{
		int fullMin = yZoomModel.getMinimum();
		int fullMax = yZoomModel.getMaximum();
		
		if (min < fullMin) { min = fullMin; }
		if (max > fullMax) { max = fullMax; }

		
		/*Snap the upper limit to the full maximum when it lies within 2% of the requested range of it*/
		if((fullMax - max)<=.02*(max-min))
		{
			max = fullMax;
		}

		yZoomModel.setRangeProperties(min, max - min, yZoomModel.getMinimum(), yZoomModel.getMaximum(), false);	
	}
	
	/**
	 * Each axis zooms and clears independently, only if its own selection is active.
	 */
	public void zoomToSelection()
	{
		if (selModel != null && selModel.isActive())
		{
			int min = selModel.getValue();
			setLimits(min, min + selModel.getExtent());
			selModel.clear();
		}
		
		if (ySelModel != null && ySelModel.isActive())
		{
			int min = ySelModel.getValue();
			setYLimits(min, min + ySelModel.getExtent());
			ySelModel.clear();
		}
			
	}
	
	public void zoomFullView()
	{
		setLimits(zoomModel.getMinimum(), zoomModel.getMaximum());
		setYLimits(yZoomModel.getMinimum(), yZoomModel.getMaximum());
	}
	
	/**
	 * Takes x as a fraction of the inner width, scales it by the extent, rounds and adds the
	 * value. For example, width 400, x 100, extent 80 and value 20 give 40, which is then passed
	 * to getIndexOf.
	 */
	protected int getIndexFromPixel(int x)
	{
		Rectangle bounds = getBounds();
		int bw = getBorderWidth();
		bounds.width -= 2 * bw;
		
		double position = ((double)x)/bounds.width;		
		
		int ret = (int) Math.round(position * zoomModel.getExtent()) + zoomModel.getValue();
		
		return getIndexOf(ret);
	}
	
	protected abstract int getIndexOf(int x);
	
	/**
	 * A right click with zoomOnRightClick turned off reports the x index just like a left click.
	 */
	protected void handleMouseClicked(MouseEvent event)
	{
		if (SwingToSwt.isRightClick(event))
		{
			if (zoomOnRightClick)
			{
				if ((selModel != null && selModel.isActive()) ||
					(ySelModel != null && ySelModel.isActive()))
				{
					zoomToSelection();
				}
				else
				{
					zoomFullView();
				}
			}else{
				fireSingleClick(event, getIndexFromPixel(event.x));
			}
		}
		else if (SwingToSwt.isLeftClick(event))
		{
			if (selModel != null)
				selModel.clear();
			
			if (ySelModel != null)
				ySelModel.clear();	
			
			fireSingleClick(event, getIndexFromPixel(event.x));
		}
	}
	
	/**
	 * The anchor is fixed at the press, so moves and the release measure from it.
	 */
	public void mouseDown(MouseEvent event)
	{
		super.mouseDown(event);
		// calculate the corresponding index of the point
		anchorIndexPt = getMouseIndexPoint(event);	
	}
	
	/**
	 * Unlike the base class, every move is forwarded, even with no press, so move listeners always
	 * hear of it.
	 */
	public void mouseMove(MouseEvent event)
	{
		handleMouseMoved(originalMouseEvent, event);		  
	}
	
	/**
	 * Selections update only during a press, passing true; fireMouseMove runs in either case.
	 */
	protected void handleMouseMoved(MouseEvent startEvent, MouseEvent endEvent)
	{
		// calculate the corresponding index of the point
		Point endIndexPt = getMouseIndexPoint(endEvent);		// endpoint of current selection	

		if (startEvent != null)
		{
			if (selModel != null && zoomModel != null && anchorIndexPt != null && endIndexPt != null)
				selModel.setRangeProperties(Math.min(anchorIndexPt.x, endIndexPt.x), 
											Math.abs(anchorIndexPt.x - endIndexPt.x), 
											zoomModel.getMinimum(), 
											zoomModel.getMaximum(), 
											true);
			
			if (ySelModel != null && yZoomModel != null && anchorIndexPt != null && endIndexPt != null)
				ySelModel.setRangeProperties(Math.min(anchorIndexPt.y, endIndexPt.y), 
											 Math.abs(anchorIndexPt.y - endIndexPt.y), 
											 yZoomModel.getMinimum(), 
											 yZoomModel.getMaximum(), 
											 true);					
		}
		fireMouseMove(endEvent, endIndexPt);
	}
	
	protected void handleMouseDragged(MouseEvent startEvent, MouseEvent endEvent)
	{
		if (SwingToSwt.isLeftClick(endEvent))
		{
		
			// calculate the corresponding index of the point
			Point endIndexPt = getMouseIndexPoint(endEvent);		// endpoint of current selection
		
			// Acts only on an active x selection; under 10 indices both selections are cleared and
			// the y selection is not committed.
			if (selModel != null && selModel.isActive() && anchorIndexPt != null && endIndexPt != null)
			{
				/*A selection narrower than 10 indices is discarded instead of zooming in*/
				if(Math.abs(anchorIndexPt.x - endIndexPt.x)<10)
				{
					System.out.println("not allow to exceed zoom maximum of 10 scans");
					selModel.clear();
					if (ySelModel != null)
						ySelModel.clear();
					return;
				}
				
				selModel.setRangeProperties(Math.min(anchorIndexPt.x, endIndexPt.x), 
											Math.abs(anchorIndexPt.x - endIndexPt.x), 
											zoomModel.getMinimum(), 
											zoomModel.getMaximum(), 
											false);				
			}
			if (ySelModel != null && ySelModel.isActive() && anchorIndexPt != null && endIndexPt != null)
				ySelModel.setRangeProperties(Math.min(anchorIndexPt.y, endIndexPt.y), 
											 Math.abs(anchorIndexPt.y - endIndexPt.y), 
											 yZoomModel.getMinimum(), 
											 yZoomModel.getMaximum(), 
											 false);
		}		
	}

	/**
	 * Forwards to the plot mouse listeners.
	 */
	protected void handleMouseDoubleClicked(MouseEvent event)
	{
		fireDoubleClick(event);
	}
}
