package com.nortaro.algorithms.shared.swtplot.model;

import java.util.Arrays;

public class HistPlotModel {
	public static final int DATA_UNCHANGED=0;
	public static final int DATA_CHANGED=2;
	
	protected int[] ploc;
	protected int[] pcon;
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
		if (dataChanged != null) {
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

	public void handleDataChanged(int nex, int newValue) {
		if (newValue==DATA_CHANGED) {
			handleDataChanged(nex);
		} else if (newValue==DATA_UNCHANGED) {
			handleDataUnchanged(nex);
		}
	}
	
	
	
	public void handleDataChanged(int nex) {
		setIsChanged(nex, DATA_CHANGED);
	}

	public void handleDataUnchanged(int nex) {
		setIsChanged(nex, DATA_UNCHANGED);
	}
	
	protected void setIsChanged(int nex, int newValue) {
		if (nex<0 || nex>=ploc.length) {
			return;
		}
		dataChanged[nex]=newValue;
	}

	public boolean isChanged(int nex) {
		if (nex<0 || nex>=ploc.length) {
			return false;
		}
		return (dataChanged[nex]==DATA_CHANGED);
	}

	public boolean isUnchanged(int nex) {
		if (nex<0 || nex>=ploc.length) {
			return false;
		}
		return (dataChanged[nex]==DATA_UNCHANGED);
	}

	public boolean isNormal(int nex) {
		return (true);
	}
}
