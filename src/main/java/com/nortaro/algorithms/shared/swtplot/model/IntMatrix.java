/*
 * Wraps a rectangular int matrix with a parallel matrix of text labels. Dimensions are fixed at
 * construction, and labels default to empty strings when none are given.
 */
package com.nortaro.algorithms.shared.swtplot.model;

public class IntMatrix {
	private int numRows;
	private int numColumns;
	private int[][] values;
	private String[][] labels;
	
	/**
	 * Shared zero-by-zero instance; getMaxValue returns -1 for it.
	 */
	public static IntMatrix EMPTY_MATRIX=new IntMatrix(new int[0][0], new String[0][0]);
	
	public IntMatrix(int[][] values, String[][] labels) {
		this.values = values;
		this.labels = labels;
		numRows = values.length;
		if (numRows>0) {
			// Column count comes from the first row only, so every row is expected to be that
			// long.
			numColumns = values[0].length;
		} else {
			numColumns=0;
		}
		// Without labels, one empty string is created per cell so that getLabel never returns null
		// for a valid cell.
		if (labels == null) {
			// we'll have to create labels...
			labels = new String[numRows][numColumns];
			for (int r=0; r<numRows; ++r) {
				for (int c=0; c<numColumns; ++c) {
					labels[r][c]="";
				}
			}
			this.labels = labels;
		}
	}

	public int getNumRows() {
		return numRows;
	}
	
	public int getNumColumns() {
		return numColumns;
	}

	public int getMaxValue() {
		// An empty matrix reports -1.
		if (numRows==0 || numColumns==0)
			return -1;
		int max=Integer.MIN_VALUE;
		for (int r=0; r<numRows; ++r) {
			for (int c=0; c<numColumns; ++c) {
				if (values[r][c]>max) {
					max=values[r][c];
				}
			}
		}
		return max;
	}
	
	public int getValue(int row, int column) {
		// Out-of-range indexes throw ArrayIndexOutOfBoundsException.
		return values[row][column];
	}
	
	public String getLabel(int row, int column) {
		return labels[row][column];
	}
}
