package com.nortaro.algorithms.shared.swtplot.model;

/*
 * A very simple bounded range model, used as an adapter between a plot
 * feature and the plot that contains it.
 * 
 * Note this is a little simpler than the javax.swing.BoundedRangeModel class.
 */
public interface BoundedRangeModel {
	int getMinimum();
	void setMinimum(int newMinimum);
	
	int getMaximum();
	void setMaximum(int newMaximum);
	
	int getValue();
	void setValue(int newValue);

	/**
	 * The inverting and scaling models copy this flag across unchanged.
	 */
	void setValueIsAdjusting(boolean b);
	boolean getValueIsAdjusting();

	/**
	 * The window is [value, value+extent] within [minimum, maximum], as the inverting model relies
	 * on.
	 */
	int getExtent();
	void setExtent(int newExtent);
	
	/**
	 * @param newValue int the new value for the model
	 * @param newExtent int the new extent for the model
	 * @param newMin int the new min value for the model
	 * @param newMax int the new max value for the model
	 * @param adjusting boolean the new adjusting status.
	 * 
	 * Catchall method to set all the parameters for the underlying model.
	 */
	public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean adjusting);
	
	
	
	/**
	 * @param l ChangeListener the listener to add to the model. Listeners are notified when the model is changed
	 */
	public void addChangeListener(BoundedRangeChangeListener l);
	public void removeChangeListener(BoundedRangeChangeListener l);
}
