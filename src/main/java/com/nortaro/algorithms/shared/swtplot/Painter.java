/*
 * Contract for objects that draw or print onto a GC and accept an image Device.
 */
package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;

public interface Painter
{
	public void setImageDevice(Device device);

	public void draw (GC gc);
	
	public void painterPrint(GC gc);
}
