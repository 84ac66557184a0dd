/*
 * Runs a background loop that waits to be notified on a producer object, then finds plots whose
 * image is missing or out of date and has each one build a new image. Plots are registered in a
 * list. When the pending queue is empty, it is refilled by a scan on the UI thread of the first
 * plot's display. The loop keeps going until finish has been called and the current pass is over.
 */
package com.nortaro.algorithms.shared.swtplot;

import java.util.Vector;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class MultipleImageThread extends Thread {
	/**
	 * Monitor waited on before each pass; when null, the loop just polls every 250 ms.
	 */
	private Object producer = null;
	/**
	 * Set by finish and pause from other threads and read by the loop, hence volatile.
	 */
	private volatile boolean done = false;
	private volatile boolean stop = false;

	private Vector multiPlotList = new Vector();
	private Vector needsImage = new Vector();
	private boolean refreshImages = true;

	public MultipleImageThread(Object producer) {
		super("MultipleImageThread");
		this.producer = producer;
	}

	public synchronized void addMultiPlot(MultiPlot mPlot) {
		multiPlotList.addElement(mPlot);
	}

	public synchronized boolean containsPlot(MultiPlot mPlot) {
		return multiPlotList.contains(mPlot);
	}

	public void setProducer(Object producer) {
		this.producer = producer;
	}

	public void finish() {
		done = true;
	}

	public void pause(boolean stop) {
		this.stop = stop;
	}

	/**
	 * Returns the head of the queue without removing it, so the caller must call removeNeedsImage
	 * afterwards or gets the same plot again; null when a refill finds nothing.
	 */
	protected MultiPlot nextNeedsImage() {
		MultiPlot ret = null;
		if (needsImage.size() == 0)
			refillNeedsImage();

		if (needsImage.size() > 0)
			ret = (MultiPlot) needsImage.elementAt(0);
		return ret;
	}

	protected void refillNeedsImage() {
		if (multiPlotList.size() == 0)
			return;

		// Only the first registered plot is checked for disposal and supplies the Display; if it
		// fails, nothing is queued this pass.
		MultiPlot plot = (MultiPlot) multiPlotList.elementAt(0);

		if (plot.isDisposed())
			return;
		Display display = plot.getDisplay();
		if (display == null)
			return;
		// syncExec blocks this thread until the scan has run on the UI thread, where widget sizes
		// and visibility are read.
		display.syncExec(new Runnable() {
			public void run() {
				System.out.println("refillNeedsImage - thread run");
				for (int i = 0; i < multiPlotList.size(); i++) {

					MultiPlot plot = (MultiPlot) multiPlotList.elementAt(i);
					
					// A disposed plot ends the scan, so plots listed after it wait for a later
					// pass.
					if (plot.isDisposed())
						break;
					
					if (stop)
						break;
					
					PlotImage pimage = plot.getCurrentImage();
					
					Point chartSize = plot.getSize();
					
					int chartWidth = chartSize.x;
					
					int chartHeight = chartSize.y;

					// A plot without an image is queued only once it has a nonzero size and a
					// visible shell, e.g. a 0x300 plot waits until laid out.
					if (pimage == null && chartWidth != 0 && chartHeight != 0 && plot.getShell().isVisible()) {
						if (!needsImage.contains(plot))
							needsImage.addElement(plot);
					} else {
						boolean needs = false;
						
						if (pimage != null)
						{
							// An existing image is stale when any of its four bounds differs from
							// the plot's requested bounds.
							needs = pimage.leftIndex != plot.getRequestedLeftIndex()
								|| pimage.rightIndex != plot.getRequestedRightIndex()
								|| pimage.topY != plot.getRequestedTopY()
								|| pimage.bottomY != plot.getRequestedBottomY();
						}
						
						if (needs) 
						{
							needsImage.addElement(plot);
						}
					}
				}
				// end for
			}
		});
	}

	protected synchronized void removeMultiPlot(MultiPlot mPlot) {
		multiPlotList.remove(mPlot);
		needsImage.remove(mPlot);
	}

	protected synchronized void removeNeedsImage(MultiPlot mPlot) {
		needsImage.remove(mPlot);
	}

	public void run() {
		do {
			try {
				if (producer != null) {
					synchronized (producer) {
						producer.wait();
					}
				}
				sleep(250);
				MultiPlot plot = nextNeedsImage();
				while (plot != null && !stop) {
					plot.invokeSetCurrentImage();
					removeNeedsImage(plot);
					plot = nextNeedsImage();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!done);
	}

	public void setRefreshImages(boolean refreshImages) 
	{
		this.refreshImages = refreshImages;
	}

}
