/*
 * Background loop that asks the MultiPlot to rebuild its current image when it has none, then
 * waits on the plot's monitor and sleeps 200 ms before repeating, until finish() or an interrupt.
 */
package com.nortaro.algorithms.shared.swtplot;

/**
 * Class for updating the currentImage during pans and zooms in real time.
 */
public class SingleImageThread extends Thread {

    private volatile boolean done = false;
    private MultiPlot multiPlot;

    public SingleImageThread(MultiPlot multiPlot) {
        super("SingleImageThread (" + multiPlot + multiPlot.hashCode() + ")");
        this.multiPlot = multiPlot;
    }

    public void finish() {
        done = true;
    }

    public void run() {
        do {
            try {
                if (!done && multiPlot.getCurrentImage() == null)
                    multiPlot.invokeSetCurrentImage();

                // Only a notify on this same MultiPlot object wakes the loop.
                if (!done) synchronized (multiPlot) { multiPlot.wait(); }
                if (!done) sleep(200);
            } catch (InterruptedException e) { e.printStackTrace(); interrupt(); }
        } while (!done && !isInterrupted());
    }

}
