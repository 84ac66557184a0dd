package com.nortaro.algorithms.shared.swtplot.model;

import com.nortaro.algorithms.shared.swtplot.SwingToSwt;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class PlotFeatureModel2D extends PlotFeatureModel {
	protected Rectangle bounds;
	
	/**
	 * @param name String name of the Feature
	 * @param bounds Rectangle bounds of the Feature in plot coordinates
	 * Create a new PlotFeatureModel2D with the given bounds
	 */
	public PlotFeatureModel2D(String name, Rectangle bounds) {
		super(name, "", null);
		this.bounds=bounds;
	}
	
	public void draw(Device device, GC g2d, Rectangle target, Rectangle plotRect) {
		if (!plotRect.intersects(bounds)) {
			return;
		}
		if (plotRect.width == 0 || plotRect.height == 0) {
			return;
		}
		SwingToSwt.drawSelectionRectangle(device, g2d, mapRectangle(target, plotRect, plotRect.intersection(bounds)), DEFAULT_ALPHA_VALUE, color);
	}
	
	public Rectangle getMappedBounds(Rectangle target, Rectangle plotBounds) {
		return mapRectangle(target, plotBounds, bounds);
	}
	
	/**
	 * Plot y grows upwards while pixel y grows downwards, so y is flipped and the top edge comes
	 * from r.y+r.height. Example: plot (0,0,100,100) into target (0,0,200,100) maps r
	 * (10,20,30,40) to (20,40,60,40).
	 */
	public static Rectangle mapRectangle(Rectangle target, Rectangle plotBounds, Rectangle r) {
		// map r from plot coordinates to target
		
		double kx=((double)target.width)/plotBounds.width;
		double ky=-((double)target.height)/plotBounds.height;  // note the conversion of the origin and a change in sign
		double mx=target.x - plotBounds.x*kx;
		double my=(target.y+target.height) - plotBounds.y*ky;
		Rectangle mappedRectangle=new Rectangle((int) (r.x*kx+mx),
												(int) ((r.y+r.height)*ky+my),
												(int) (r.width*kx),
												(int) (r.height*-ky));
		
		return mappedRectangle;
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Changes the bounds object in place, so anyone holding the result of getBounds() sees the
	 * change.
	 */
	public void setRangeProperties(int x, int y, int width, int height) {
		if (width<0 || height<0) {
			throw new IllegalArgumentException("Negative extent passed to PlotFeatureModel2D.setRangeProperties()");
		}
		bounds.x=x;
		bounds.width=width;
		bounds.y=y;
		bounds.height=height;
		fireModelChanged();
	}
	
	public boolean contains(int x, int y) {
		return bounds.contains(x, y);
	}
	
}
