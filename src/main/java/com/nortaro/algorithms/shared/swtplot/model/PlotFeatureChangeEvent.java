package com.nortaro.algorithms.shared.swtplot.model;

/**
 * Simple event class that is fired when a PlotFeatureModel changes
 */
public class PlotFeatureChangeEvent {
  private PlotFeatureModel model;

  /**
   * Carries only the model, not which property changed.
   */
  public PlotFeatureChangeEvent(PlotFeatureModel model) {
    this.model=model;
  }
  
  public PlotFeatureModel getModel() {
    return model;
  }
}
