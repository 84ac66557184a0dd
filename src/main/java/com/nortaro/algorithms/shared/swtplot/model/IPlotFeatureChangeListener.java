package com.nortaro.algorithms.shared.swtplot.model;

/**
 * The listener interface for receiving notifications regarding changes
 * to plot features.
 */
public interface IPlotFeatureChangeListener {
  /**
   * Called after a setter on the event's model has stored the new value.
   */
  public void featureChanged(PlotFeatureChangeEvent e);
}
