/*
 * Stores value, extent, minimum and maximum exactly as given, with no clamping and no check of one
 * against another, plus an adjusting flag. Each setter, setValueIsAdjusting included, stores its
 * argument and then notifies every listener once, even when nothing changed. setRangeProperties
 * sets all five fields and notifies only once, so it is the call to use when several fields change
 * together.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain BoundedRangeModel: keeps the values it is given and tells every
 * listener after each change.
 */
public class DefaultBoundedRangeModel implements BoundedRangeModel {
	private int value;
	private int extent;
	private int minimum;
	private int maximum;
	private boolean isAdjusting=false;
	/**
	 * Listeners in the order added; duplicates are kept, so one added twice is called twice.
	 */
	protected List listeners=new ArrayList();

	public DefaultBoundedRangeModel() {
		this(0, 0, 0, 0);
	}

	public DefaultBoundedRangeModel(int value, int extent, int minimum, int maximum) {
		this.value=value;
		this.extent=extent;
		this.minimum=minimum;
		this.maximum=maximum;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int newMinimum) {
		minimum=newMinimum;
		fireStateChanged();
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int newMaximum) {
		maximum=newMaximum;
		fireStateChanged();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int newValue) {
		value=newValue;
		fireStateChanged();
	}

	public void setValueIsAdjusting(boolean b) {
		isAdjusting=b;
		fireStateChanged();
	}

	public boolean getValueIsAdjusting() {
		return isAdjusting;
	}

	public int getExtent() {
		return extent;
	}

	public void setExtent(int newExtent) {
		extent=newExtent;
		fireStateChanged();
	}

	public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean adjusting) {
		value=newValue;
		extent=newExtent;
		minimum=newMin;
		maximum=newMax;
		isAdjusting=adjusting;
		fireStateChanged();
	}

	public void addChangeListener(BoundedRangeChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(BoundedRangeChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Sends a BoundedRangeChangeEvent to every listener.
	 */
	protected void fireStateChanged() {
		BoundedRangeChangeEvent e=new BoundedRangeChangeEvent(this);
		// The list is copied to an array first, so a listener may add or remove listeners during
		// its callback without upsetting this loop.
		Object[] all=listeners.toArray();
		for (int i=0; i<all.length; ++i) {
			((BoundedRangeChangeListener) all[i]).stateChanged(e);
		}
	}
}
