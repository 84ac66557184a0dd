/*
 * Asked to bring a relevant region into view within a visible region at a given zoom level.
 */
package com.nortaro.algorithms.shared.swtplot.editable;

import org.eclipse.swt.graphics.Rectangle;

public interface IScrollRectToVisibleListener {
	public void scrollRectToVisible(Rectangle visibleRegion, Rectangle relevantRegion, int zoomLevel);
}
