/*
 * Base canvas for interactive plots that repaints whenever its zoom range, optional selection
 * range or any attached feature model changes. Raw SWT mouse events become click, drag and move
 * callbacks: mouseDown stores a copy of the press, mouseUp decides between click and drag, and
 * moves count only while a press is held. Subclasses override the empty handle methods and must
 * call registerListeners after construction; widgetDisposed detaches from the models again.
 * Plot-level click and move listeners sit in lazily created sets and are notified through the fire
 * methods.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.IPlotFeatureChangeListener;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureChangeEvent;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public abstract class PlotComponent extends DoubleBufferedCanvas implements MouseListener, MouseMoveListener, DisposeListener
{
	/**
	 * Never null after construction, since a null argument is replaced by a
	 * DefaultBoundedRangeModel.
	 */
	protected BoundedRangeModel zoomModel;	
	/**
	 * May be null; every use here checks first.
	 */
	protected OptionalBoundedRangeModel selModel;
	protected List features;
	protected boolean zoomOnRightClick = true;
	protected Cursor localCursor;
	/**
	 * Copy of the current press, cleared on release; non-null means a gesture is in progress.
	 */
	protected MouseEvent originalMouseEvent = null;
	protected static final float FEATURE_ALPHA_VALUE = 0.3f;
	
	protected HashSet plotMouseListeners = null;
	protected HashSet plotMouseMoveListeners = null;	
	/**
	 * Kept so widgetDisposed can remove exactly the instances that were added.
	 */
	private BoundedRangeChangeListener zoomListener, selListener;
	
	/**
	 * One shared instance is added to every feature, so removeFeature and widgetDisposed can
	 * detach it by identity.
	 */
	private IPlotFeatureChangeListener featureListener = new IPlotFeatureChangeListener()
	{
		public void featureChanged(PlotFeatureChangeEvent event)
		{
			handleFeatureChanged(event);
		}
	};
	
	protected PlotComponent(Composite parent, BoundedRangeModel zoomModel, OptionalBoundedRangeModel selModel)
	{
		super(parent);
		this.zoomModel = zoomModel;
		this.selModel = selModel;
		if (this.zoomModel == null)
		{
			this.zoomModel = new DefaultBoundedRangeModel();
		}
		
		this.features = new LinkedList();
	}
	
	/**
	 * Not called by this class's constructor: each subclass calls it once its own fields are set,
	 * because an override may register listeners on those fields.
	 */
	protected void registerListeners()
	{
		if (zoomModel != null)
		{
			zoomModel.addChangeListener(zoomListener = new BoundedRangeChangeListener()
			{
				public void stateChanged(BoundedRangeChangeEvent event)
				{
					handleZoomModelChanged(event);
				}
			});
		}
		
		if (selModel != null)
		{
			selModel.addChangeListener(selListener = new BoundedRangeChangeListener()
			{
				public void stateChanged(BoundedRangeChangeEvent event)
				{
					handleSelectionModelChanged(event);
				}
			});
		}
		
		addMouseListener(this);
		addMouseMoveListener(this);
		addDisposeListener(this);
	}
	
	public void addFeature(PlotFeatureModel featureModel)
	{
		features.add(featureModel);
		// From here on, any change to the feature triggers a redraw.
		featureModel.addChangeListener(featureListener);
	}
	
	public void removeFeature(PlotFeatureModel featureModel)
	{
		featureModel.removeChangeListener(featureListener);
		features.remove(featureModel);
	}

	public List getFeatures()
	{
		// The internal list itself is returned; adding to it directly attaches no change listener.
		return features;
	}

	
	protected void handleZoomModelChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}
	
	protected void handleSelectionModelChanged(BoundedRangeChangeEvent event)
	{
		redraw();
	}
	
	protected void handleFeatureChanged(PlotFeatureChangeEvent event)
	{
		redraw();
	}

	public void mouseDoubleClick(MouseEvent event) 
	{
		handleMouseDoubleClicked(event);
	}

	protected void handleMouseDoubleClicked(MouseEvent event)
	{
		
	}

	public void mouseDown(MouseEvent event)
	{
		// Stored so mouseUp and mouseMove can compare with where the gesture started.
		originalMouseEvent = SwingToSwt.copyMouseEvent(event);
	}

	
	public void mouseUp(MouseEvent event)
	{
		// A release is a click only if SwingToSwt.isMouseClick accepts it against the stored
		// press; otherwise it goes to handleMouseDragged, with a null start if no press was
		// recorded.
		if (originalMouseEvent != null &&
				SwingToSwt.isMouseClick(originalMouseEvent, event))
			handleMouseClicked(event);
		else
			handleMouseDragged(originalMouseEvent, event);
		// Ends the gesture, so later moves are ignored until the next press.
		originalMouseEvent = null;
	}

	
	protected void handleMouseDragged(MouseEvent startEvent, MouseEvent endEvent)
	{
		
	}
	
	protected void handleMouseClicked(MouseEvent event)
	{
		
	}

	
	public void mouseMove(MouseEvent event)
	{
		// Moves with no held press are ignored here.
		if (originalMouseEvent == null)
			return;
		
		handleMouseMoved(originalMouseEvent, event);		  
	}
	
	protected void handleMouseMoved(MouseEvent startEvent, MouseEvent endEvent)
	{
		
	}

	
	public void setZoomOnRightClick(boolean value)
	{
		this.zoomOnRightClick = value;
	}
	
	public boolean isZoomOnRighClick()
	{
		return zoomOnRightClick;
	}

	/**
	 * Clamps the request to the full range and snaps to the full range when at most 2% would be
	 * hidden. With full range 0..1000, setLimits(5, 990) hides 15, which is no more than 20, so
	 * the view becomes 0..1000; setLimits(100, 500) keeps value 100 and extent 400.
	 */
	public void setLimits(int min, int max)
	{
		int fullMin = zoomModel.getMinimum();
		int fullMax = zoomModel.getMaximum();
		
		if (min < fullMin) { min = fullMin; }
		if (max > fullMax) { max = fullMax; }
		
		/*If the requested range leaves out no more than 2% of full scale, revert to the full range*/
		if((fullMax-fullMin) - (max-min)<=.02*(fullMax-fullMin))
		{
			min = fullMin;
			max = fullMax;
		}
		

		zoomModel.setRangeProperties(min, max - min, zoomModel.getMinimum(), zoomModel.getMaximum(), false);	
	}
	
	public void addPlotMouseListener(IPlotMouseListener listener)
	{
		// Created on first add, so remove and the fire methods treat null as no listeners.
		if (plotMouseListeners == null)
			plotMouseListeners = new HashSet();
		
		plotMouseListeners.add(listener);
	}
	
	public void removePlotMouseListener(IPlotMouseListener listener)
	{
		if (plotMouseListeners == null)
			return;
		
		plotMouseListeners.remove(listener);
	}
	
	protected void fireSingleClick(MouseEvent event, int index)
	{
		if (plotMouseListeners == null)
			return;
		
		// Listeners are called in HashSet iteration order, not the order in which they were added.
		Iterator iterator = plotMouseListeners.iterator();
		IPlotMouseListener listener;
		while(iterator.hasNext())
		{
			listener = (IPlotMouseListener) iterator.next();
			listener.plotSingleClicked(this, event, index);
		}
	}
	
	protected void fireDoubleClick(MouseEvent event)
	{
		if (plotMouseListeners == null)
			return;
		
		Iterator iterator = plotMouseListeners.iterator();
		IPlotMouseListener listener;
		while(iterator.hasNext())
		{
			listener = (IPlotMouseListener) iterator.next();
			listener.plotDoubleClicked(this, event);
		}
	}
	
	public void addPlotMouseMoveListener(IPlotMouseMoveListener listener)
	{
		if (plotMouseMoveListeners == null)
			plotMouseMoveListeners = new HashSet();
		
		plotMouseMoveListeners.add(listener);
	}
	
	public void removePlotMouseMoveListener(IPlotMouseMoveListener listener)
	{
		if (plotMouseMoveListeners == null)
			return;
		
		plotMouseMoveListeners.remove(listener);
	}
	
	protected void fireMouseMove(MouseEvent event, Point index)
	{
		if (plotMouseMoveListeners == null)
			return;
		
		Iterator iterator = plotMouseMoveListeners.iterator();
		IPlotMouseMoveListener listener;
		while(iterator.hasNext())
		{
			listener = (IPlotMouseMoveListener) iterator.next();
			listener.plotMouseMove(this, event, index);
		}
	}
	
	protected Cursor getLocalCursor()
	{
		if (localCursor == null)
		{
			// A system cursor belongs to the display and is cached here without being disposed.
			localCursor = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
		}
		return localCursor;
	}
	
	/**
	 * Removes every listener this object added to the models; zoomModel is never null, while
	 * selModel may be.
	 */
	public void widgetDisposed(DisposeEvent event)
	{
		Iterator iterator = features.iterator();
		while(iterator.hasNext())
		{
			((PlotFeatureModel) iterator.next()).removeChangeListener(featureListener);
		}
		zoomModel.removeChangeListener(zoomListener);
		if (selModel != null)
			selModel.removeChangeListener(selListener);
		removeDisposeListener(this);
	}
	
	
	/**
	 * The background alpha value in the range [0.0, 1.0] used to paint
	 * the selection area. Default value is 0.3. 
	 * @return the alpha value to use
	 */
	protected float getSelectionAreaBackgroundAlpha()
	{
		return FEATURE_ALPHA_VALUE;
	}
	
	protected Color getSelectionAreaBackground()
	{
		// System colors belong to the display and are not disposed by the caller.
		return getDisplay().getSystemColor( SWT.COLOR_BLACK);
	}
}
