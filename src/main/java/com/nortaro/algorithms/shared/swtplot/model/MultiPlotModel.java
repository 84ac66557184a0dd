package com.nortaro.algorithms.shared.swtplot.model;

import com.nortaro.algorithms.shared.swtplot.MultiPlot;

public class MultiPlotModel {
	protected int[] x=null;
	protected int xLength=0;
	protected int[][] yy=null;

	public MultiPlotModel() {
	}
	
	/**
	 * @param x the n values for the x-axis
	 * @param yy int[][] a M by N array containing M plot traces, each of N points
	 * 
	 * create a new model.
	 */
	public MultiPlotModel(int[] x, int[][] yy) {
		setX(x);
		setYY(yy);
		initData();
	}
	
	/**
	 * xLength becomes the longest trace length. Unless MultiPlot.FAST_H_CALC is set, x is replaced
	 * by 0..xLength-1, dropping the x passed in.
	 */
	protected void initData() {
		if (yy==null) {
			setXLength(0);
			return;
		}
		for (int i=0; i<yy.length; ++i) {
			xLength=Math.max(xLength, yy[i].length);
		}
		if (!MultiPlot.FAST_H_CALC) {
			int[] x=new int[xLength];
			for (int i=0; i<xLength; ++i) {
				x[i]=i;
			}
			setX(x);
		}
	}

	
	public void setX(int[] x) {
		this.x=x;
	}
	
	public int[] getX() {
		return x;
	}

	/**
	 * @param yy matrix of ints [#traces, #points]
	 * set the values of the traces
	 */
	public void setYY(int[][] yy) {
		this.yy=yy;
	}

	/**
	 * @return matrix of ints
	 * return the values of the traces
	 */
	public int[][] getYy() {
		return yy;
	}

	public int getXLength() {
		return xLength;
	}

	public void setXLength(int xLength) {
		this.xLength = xLength;
	}

}
