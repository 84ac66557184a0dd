package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;

import org.eclipse.swt.widgets.Composite;

public class LinePlot extends MultiPlot {

	public LinePlot(Composite parentAxis, int[] xData, int[] yData, 
			BoundedRangeModel zoomModel, BoundedRangeModel zoomModel2, double zoomMax,
			OptionalBoundedRangeModel selectionModel,
			OptionalBoundedRangeModel selectionModel2) throws Exception {
		super(parentAxis, null, zoomModel, zoomModel2, zoomMax, selectionModel, selectionModel2);
		int[][] yData2 = new int[1][];
		yData2[0] = yData;
		setYData(yData2);
		int size = yData.length;
		if (xData == null) {
			setLinearXData(0, size-1);
		} else {
			if (size != xData.length) {
				throw new Exception("LinePlot: x y mismatch");
			}
			setXData(xData);
		}
	}
	
	public void getPlotData()
	{
	   gotData = true;	
	}

}
