/*
 * Specializes MultiPlot for a single y series: the array is wrapped as the only row, and x values
 * default to 0 through length minus 1 when none are given.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.widgets.Composite;

public class LinePlot extends MultiPlot {

	public LinePlot(Composite parentAxis, int[] xData, int[] yData, 
			BoundedRangeModel zoomModel, BoundedRangeModel yZoomModel, double zoomMax,
			OptionalBoundedRangeModel selectionModel,
			OptionalBoundedRangeModel ySelectionModel) throws Exception {
		super(parentAxis, null, zoomModel, yZoomModel, zoomMax, selectionModel, ySelectionModel);
		int[][] yy = new int[1][];
		yy[0] = yData;
		setYData(yy);
		int size = yData.length;
		if (xData == null) {
			setLinearXData(0, size-1);
		} else {
			// Given x values must match the y count, or construction fails.
			if (size != xData.length) {
				throw new Exception("LinePlot: x y mismatch");
			}
			setXData(xData);
		}
	}
	
	public void getPlotData()
	{
	   // Only sets the gotData flag; no data is loaded.
	   gotData = true;	
	}

}
