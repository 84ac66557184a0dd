/*
 * Holds two parallel int arrays plus a changed/unchanged flag for each position in the first
 * array. The flag array always matches the length of the location array. Out-of-range indexes are
 * ignored on write and read as false.
 */
package com.nortaro.algorithms.shared.swtplot.model;

import java.util.Arrays;

public class HistPlotModel {
	public static final int DATA_UNCHANGED=0;
	public static final int DATA_CHANGED=2;
	
	protected int[] ploc;
	protected int[] pcon;
	/**
	 * One DATA_CHANGED or DATA_UNCHANGED code per ploc index.
	 */
	protected int[] dataChanged;
	
	public HistPlotModel(int[] ploc, int[] pcon) {
		setPloc(ploc);
		setPcon(pcon);
		initDataChanged();
	}

	public int[] getPloc() {
		return ploc;
	}

	public void setPloc(int[] ploc) {
		this.ploc = ploc;
		// During construction the flags are still null here, and initDataChanged creates them
		// afterwards.
		if (dataChanged != null) {
			// Keeps existing flags when ploc is replaced; added slots are 0, which is
			// DATA_UNCHANGED, and extra slots are dropped.
			dataChanged = Arrays.copyOf(dataChanged, ploc.length);
		}
	}

	public int[] getPcon() {
		return pcon;
	}

	public void setPcon(int[] pcon) {
		this.pcon = pcon;
	}
	
	protected void initDataChanged() {
		dataChanged=new int[ploc.length];
		for (int i=0; i<ploc.length; ++i) {
			dataChanged[i]=DATA_UNCHANGED;
		}
	}

	/**
	 * Codes other than the two constants are ignored.
	 */
	public void handleDataChanged(int index, int newValue) {
		if (newValue==DATA_CHANGED) {
			handleDataChanged(index);
		} else if (newValue==DATA_UNCHANGED) {
			handleDataUnchanged(index);
		}
	}
	
	
	
	public void handleDataChanged(int index) {
		setIsChanged(index, DATA_CHANGED);
	}

	public void handleDataUnchanged(int index) {
		setIsChanged(index, DATA_UNCHANGED);
	}
	
	protected void setIsChanged(int index, int newValue) {
		if (index<0 || index>=ploc.length) {
			return;
		}
		dataChanged[index]=newValue;
	}

	public boolean isChanged(int index) {
		// Out-of-range indexes are neither changed nor unchanged: both checks return false.
		if (index<0 || index>=ploc.length) {
			return false;
		}
		return (dataChanged[index]==DATA_CHANGED);
	}

	public boolean isUnchanged(int index) {
		if (index<0 || index>=ploc.length) {
			return false;
		}
		return (dataChanged[index]==DATA_UNCHANGED);
	}

	public boolean isNormal(int index) {
		return (true);
	}
}
