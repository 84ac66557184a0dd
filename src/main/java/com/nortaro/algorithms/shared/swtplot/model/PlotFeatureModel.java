package com.nortaro.algorithms.shared.swtplot.model;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Base feature holding name, description, colour and change listeners; draw does nothing here.
 */
public class PlotFeatureModel implements IPlotFeatureModel {
	protected String name;
	protected String description;
	protected Color color;
	/**
	 * Created on first add, so the methods below must allow null. As a set, it notifies a listener
	 * added twice only once, in no fixed order.
	 */
	protected HashSet listeners=null;
	protected final static int DEFAULT_COLOR_INDEX = SWT.COLOR_GREEN;
	
	protected PlotFeatureModel() {
		this("", "", null);
	}
	
	/**
	 * Constructor. Creates a PlotFeature.
	 * @param name the name of the feature
	 * @param description  a text description of the Feature
	 * @param color  the Color associated with the Feature. If null will default to the system color DEFAULT_COLOR_INDEX
	 */
	protected PlotFeatureModel(String name, String description, Color color) {
		this.name=name;
		this.description=description;
		this.color=color;
		if (this.color==null) {
			// Falling back to the default needs a current Display on this thread.
			this.color = Display.getCurrent().getSystemColor(DEFAULT_COLOR_INDEX);
		}
	}
	
	/**
	 * @return Color the color associated with this Feature
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * @param newColor the new color to assign to the Feature
	 */
	public void setColor(Color newColor) {
		// Null is stored as given; the default colour applies only in the constructor.
		this.color=newColor;
		fireModelChanged();
	}

	/**
	 * @return the text description associated with this Feature
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @param newDesc the new description to assign to the Feature
	 */
	public void setDescription(String newDesc) {
		this.description=newDesc;
		fireModelChanged();
	}
	
	/**
	 * @return the name of the Feature
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param newName the new name to give the feature
	 */
	public void setName(String newName) {
		this.name=newName;
		fireModelChanged();
	}

	/**
	 * this is called whenever a model param changes.
	 * 1) fire the modelChanged event to all listeners
	 */
	protected void fireModelChanged() {
		if (listeners==null) {
			return;
		}
		PlotFeatureChangeEvent e=new PlotFeatureChangeEvent(this);
		Iterator it=listeners.iterator();
		while (it.hasNext()) {
			((IPlotFeatureChangeListener) it.next()).featureChanged(e);
		}
		
	}
	public void addChangeListener(IPlotFeatureChangeListener listener) {
		if (listeners==null) {
			listeners=new HashSet();
		}
		listeners.add(listener);
	}
	
	public void removeChangeListener(IPlotFeatureChangeListener listener) {
		if (listeners==null) {
			return;
		}
		listeners.remove(listener);
	}

	public String getToolTipText() {
		// An empty description falls back to the name. The description must not be null here.
		if (description.length() > 0)
			return description;
		return name;
	}

	public void draw(Device device, GC g2d, Rectangle target, int baseScanIndex, int nDataPoints) {
		// do nothing
	}
}
