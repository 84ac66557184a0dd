/*
 * Draws a numbered axis strip beside a plot axis component and maps between zoom-model indices and
 * pixels along it. paint sizes a work rectangle from the parent axis so that ticks line up with
 * it, and scales tick lengths by the inherited scale factors. It then hands off to one of two
 * painters. Automatic ticking turns the visible index range into fixed-point integers through the
 * TickConverter and picks round increments that leave room for labels; manual ticking uses
 * caller-supplied index and label arrays. Both painters finish by drawing the active selection and
 * any range features over the ticks, and getMouseIndexPoint inverts the same index-to-pixel
 * mapping for mouse input.
 */
package com.nortaro.algorithms.shared.swtplot;

import com.nortaro.algorithms.shared.swtplot.model.BoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.DefaultBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.NamedBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.OptionalBoundedRangeModel;
import com.nortaro.algorithms.shared.swtplot.model.PlotFeatureModel1D;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Tick geometry and labels are recomputed on every paint from the zoom model, so the setters below
 * only store state; some call redraw and some leave the change for the next paint.
 */
public class TickBar extends PlotComponent1D {
	/**
	 * Orientation codes that paint, both tick painters, paintSelection and getMouseIndexPoint
	 * switch on; any other value matches no case, so no ticks, labels or selection are drawn.
	 */
	public static final int HORIZONTAL_TOP = 1;
	public static final int HORIZONTAL_BOTTOM = 2;
	public static final int VERTICAL_LEFT = 3;
	public static final int VERTICAL_RIGHT = 4;
	private static final int SELECTION_COLOR = SWT.COLOR_BLUE;

	public static final boolean ALIGN_TO_PLOT_BORDER = false;

	protected int orientation;
	/**
	 * Converts between zoom indices and integers carrying decimals implied digits after the point,
	 * which numString turns back into text.
	 */
	protected TickConverter converter;
	protected boolean invertScale;
	/**
	 * Pixels trimmed from the work rectangle; only the vertical orientations apply it.
	 */
	protected int margin = 0;
	/**
	 * true selects paintAutoTicks; false selects paintManualTicks with tickIndices and tickLabels.
	 */
	protected boolean autoTickMode = true;
	/**
	 * Parallel to tickIndices: tickLabels[i] is drawn at zoom index tickIndices[i]. The
	 * visible-range search expects the indices in ascending order.
	 */
	protected String[] tickLabels;
	protected int[] tickIndices;

	/**
	 * Digits after the decimal point in auto mode; recomputed by calculateDecimals on each auto
	 * paint unless preferredDecimalPlaces is zero or more.
	 */
	protected int decimals = 0;
	protected boolean showTicks = true;
	protected boolean showOnlyMajorTicks = false;
	/**
	 * -1 lets calculateDecimals pick the digits from the visible value span.
	 */
	protected int preferredDecimalPlaces = -1;
	/**
	 * Floor for major and label increments, in the converter's scaled integer units; -1 leaves
	 * every increment unchanged because computed increments are at least 1.
	 */
	protected int preferredSmallestNumberIncrement = -1;
	protected Font font = SwtplotFontRegistry.getFont(SwtplotFontRegistry.TICKBAR_FONT);

	/**
	 * Unscaled pixel sizes; paint multiplies them by the inherited scale factors into the fields
	 * below.
	 */
	private static final int MAJOR_TICK = 8;
	private static final int MINOR_TICK = 4;
	private static final int MARGIN = 2;
	private static final int MIN_TICK_SEPARATION = 6;

	/**
	 * Scaled copies of the constants above, set at the start of each paint; before the first paint
	 * they are zero.
	 */
	protected int majorTick;
	protected int minorTick;
	protected int tickMargin;
	protected int minTickSeparation;

	/**
	 * Same as the full constructor with no named range model, so no feature is added.
	 */
	public TickBar(Composite parent, int orientation, BoundedRangeModel zoomModel, Composite parentAxis, TickConverter converter, OptionalBoundedRangeModel selectionModel, boolean invertScale) {
		this(parent, orientation, zoomModel, parentAxis, converter, selectionModel, invertScale, null);
	}

	/**
	 * A null converter is replaced by a default TickConverter, so painting never needs a null
	 * check. The initial 40 by 25 size lasts until layout resizes the bar, and a non-null brModel
	 * becomes a feature drawn by paintFeatures.
	 */
	public TickBar(Composite parent, int orientation, BoundedRangeModel zoomModel, Composite parentAxis, TickConverter converter, OptionalBoundedRangeModel selectionModel, boolean invertScale, NamedBoundedRangeModel brModel) {
		super(parent, zoomModel, selectionModel);
		this.orientation = orientation;
		this.parentAxis = parentAxis;
		this.invertScale = invertScale;
		if (converter != null) {
			this.converter = converter;
		} else {
			this.converter = new TickConverter();
		}
		setSize(40, 25);
		setCursor(getLocalCursor());
		setBackground(parent.getBackground());
		setFont(font);
		if (brModel != null) {
			addFeature(new PlotFeatureModel1D(brModel));
		}
	}

	/**
	 * Reads val as fixed point with decimals digits after the point. It left-pads with zeros to at
	 * least decimals+1 digits so there is always a digit before the point. Example with decimals
	 * 2: 5 becomes "005" and then "0.05", and 1234 becomes "12.34"; with decimals 0 the plain
	 * integer is returned.
	 */
	private String numString(int val) {
		String retval = Integer.toString(val);
		if (decimals > 0) {
			while (retval.length() < decimals + 1) {
				retval = "0" + retval;
			}
			int oldLength = retval.length();
			retval = retval.substring(0, oldLength - decimals) +

					"." + retval.substring(oldLength - decimals);

		}
		return retval;
	}

	/**
	 * Repaints at once; horizontal bars ignore the margin.
	 */
	public void setMargin(int margin) {
		this.margin = margin;
		redraw();
	}

	/**
	 * Starts from this control's inner area in local coordinates, then copies the parent axis's
	 * inner length along the tick direction, less one pixel, and offsets it by
	 * getRelativePosition(). This makes index positions match the parent's pixels, while the cross
	 * dimension keeps this bar's own size.
	 */
	protected Rectangle getWorkRectangle() {
		Rectangle selfRect = getBounds();
		int swtBorder = getBorderWidth();
		selfRect.width -= 2 * swtBorder;
		selfRect.height -= 2 * swtBorder;
		selfRect.x = swtBorder;
		selfRect.y = swtBorder;

		Rectangle parentRect = parentAxis.getBounds();
		int parentSWTBorder = parentAxis.getBorderWidth();
		parentRect.width -= 2 * parentSWTBorder;
		parentRect.height -= 2 * parentSWTBorder;
		parentRect.x = parentSWTBorder;
		parentRect.y = parentSWTBorder;

		Point relLocation = getRelativePosition();

		switch (orientation) {
		case HORIZONTAL_TOP:
		case HORIZONTAL_BOTTOM:
			selfRect.x = parentRect.x + relLocation.x;
			selfRect.width = parentRect.width - 1;
			break;
		case VERTICAL_LEFT:
		case VERTICAL_RIGHT:
			selfRect.y = parentRect.y + relLocation.y;
			selfRect.height = parentRect.height - 1;
			// Not inverted, the margin comes off the top; inverted, it comes off the bottom.
			// Example: parent inner height 200, margin 10, not inverted gives y = rel.y+10 and
			// height 189.
			if (!invertScale) {
				selfRect.y += margin;
			}
			selfRect.height -= margin;
			break;
		}

		return selfRect;
	}

	/**
	 * Clears the clip area first, so an empty zoom range leaves a blank bar; the extent check also
	 * keeps zoomSize from being a divisor of zero in the painters below.
	 */
	protected void paint(GC gc) {
		Rectangle clip = gc.getClipping();
		gc.setBackground(getBackground());
		gc.fillRectangle(clip);
		if (zoomModel.getExtent() > 0) {
			Rectangle workRect = getWorkRectangle();
			gc.setFont(getFont());
			FontMetrics fm = gc.getFontMetrics();
			int descent = fm.getDescent();
			int ascent = fm.getAscent();
			int lead = fm.getLeading();
			// Fallbacks kept only when the orientation matches no case.
			int space = 100;
			int size = 100;
			switch (orientation) {
			case HORIZONTAL_TOP:
			case HORIZONTAL_BOTTOM:
				space = workRect.width;
				// Width of a sample string serves as the minimum label spacing on horizontal bars;
				// on vertical bars it is one line height.
				size = SwingToSwt.stringWidth(gc, "00000---");
				// Tick lengths run across the bar, so they use the cross-axis factor, while the
				// separation along the bar uses the along-axis factor.
				tickMargin = (int) (MARGIN * yScaleFactor);
				minorTick = (int) (MINOR_TICK * yScaleFactor);
				majorTick = (int) (MAJOR_TICK * yScaleFactor);
				minTickSeparation = (int) (MIN_TICK_SEPARATION * xScaleFactor);
				break;
			case VERTICAL_LEFT:
			case VERTICAL_RIGHT:
				space = workRect.height;
				size = ascent + descent + lead;
				tickMargin = (int) (MARGIN * xScaleFactor);
				minorTick = (int) (MINOR_TICK * xScaleFactor);
				majorTick = (int) (MAJOR_TICK * xScaleFactor);
				minTickSeparation = (int) (MIN_TICK_SEPARATION * yScaleFactor);
				break;
			}
			if (autoTickMode) {
				paintAutoTicks(gc, workRect, descent, ascent, space, size);
			} else {
				paintManualTicks(gc, workRect, descent, ascent, space);
			}
		}
	}

	/**
	 * Draws only caller-supplied ticks that fall inside the zoom window. Both early returns also
	 * skip the selection and feature painting at the end.
	 */
	private void paintManualTicks(GC gc, Rectangle workRect, int descent, int ascent, int space) {
		if (tickLabels == null || tickLabels.length == 0) {
			return;
		}
		int zoomStart = zoomModel.getValue();
		int zoomSize = zoomModel.getExtent();

		// determine zoomed indices
		int firstTickIndex = -1;
		int lastTickIndex = -1;
		// Finds the first label index at or after zoomStart, and the last one before the first
		// index beyond the window end. Example: indices {0,10,20,30}, zoomStart 5, zoomSize 20
		// (end 25) gives first 1 and last 2, so 10 and 20 are drawn.
		for (int i = 0; i < tickLabels.length; i++) {
			if (firstTickIndex < 0) {
				if (zoomStart <= tickIndices[i]) {
					firstTickIndex = i;
				}
			}
			if (lastTickIndex < 0) {
				if (tickIndices[i] > zoomStart + zoomSize) {
					lastTickIndex = i - 1;
				}
			}
		}

		// The window end is inclusive, so a final tick exactly at zoomStart+zoomSize is kept.
		if (tickIndices[tickLabels.length - 1] == zoomStart + zoomSize) {
			lastTickIndex = tickLabels.length - 1;
		}

		// No index lies past the window end, so every tick from the first visible one to the last
		// is drawn.
		if (lastTickIndex < 0) {
			lastTickIndex = tickLabels.length - 1;
		}

		// Every tick lies before the window, so there is nothing to draw.
		if (firstTickIndex < 0) {
			return;
		}

		Point size = getSize();
		int h = size.y;
		int w = size.x;

		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

		switch (orientation) {
		case HORIZONTAL_TOP:
			for (int i = firstTickIndex; i <= lastTickIndex; i++) {
				int tickIndex = tickIndices[i];
				// Index offset into the window, scaled to pixels; invertScale measures it from the
				// right edge. Example: width 400, zoomSize 100, offset 25 gives x+100, or x+300
				// when inverted.
				double zPosition = (tickIndex - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
				} else {
					ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
				}
				if (showTicks) {
					gc.drawLine(ptPosition, workRect.y + workRect.height - majorTick, ptPosition, workRect.y + workRect.height);
				}
				String label = tickLabels[i];
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				// Label top sits above the tick mark by one text height, so the text ends just
				// over the tick.
				int labelPosition = workRect.y + workRect.height - majorTick - tickMargin - ascent - descent;
				// A label is centred on its tick when it fits inside the bar width. If it would be
				// clipped, only the ticks at the very start or end of the window still get a
				// label, left- or right-aligned to the tick; others are dropped.
				if (ptPosition - labelWidth / 2 >= 0 && ptPosition + labelWidth / 2 <= w) {
					gc.drawString(label, ptPosition - labelWidth / 2, labelPosition);
				} else if ((zPosition == 0)) {
					gc.drawString(label, ptPosition, labelPosition);
				} else if ((zPosition == zoomSize)) {
					gc.drawString(label, ptPosition - labelWidth, labelPosition);
				}
			}
			break;
		case HORIZONTAL_BOTTOM:
			for (int i = firstTickIndex; i <= lastTickIndex; i++) {
				int tickIndex = tickIndices[i];
				double zPosition = (tickIndex - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
				} else {
					ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
				}
				if (showTicks) {
					gc.drawLine(ptPosition, workRect.y, ptPosition, workRect.y + majorTick);
				}
				String label = tickLabels[i];
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				// Label is placed below the downward tick mark, raised by the font descent.
				int labelPosition = workRect.y + majorTick + tickMargin - descent;
				if (ptPosition - labelWidth / 2 >= 0 && ptPosition + labelWidth / 2 <= w) {
					gc.drawString(label, ptPosition - labelWidth / 2, labelPosition);
				} else if ((zPosition == 0)) {
					gc.drawString(label, ptPosition, labelPosition);
				} else if ((zPosition == zoomSize)) {
					gc.drawString(label, ptPosition - labelWidth, labelPosition);
				}
			}
			break;
		case VERTICAL_LEFT:
			for (int i = firstTickIndex; i <= lastTickIndex; i++) {
				int tickIndex = tickIndices[i];
				double zPosition = tickIndex - zoomStart;
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
				} else {
					ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
				}
				if (showTicks) {
					gc.drawLine(workRect.x + workRect.width - majorTick, ptPosition, workRect.x + workRect.width, ptPosition);
				}
				String label = tickLabels[i];
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				// Text is right-aligned against the tick and lifted by half the ascent plus the
				// descent, so it sits roughly centred on the tick line.
				int labelHeight = ascent / 2 + descent;
				int labelY = ptPosition - labelHeight;
				if (labelY >= 0 && labelY + ascent + descent <= h) {
					gc.drawString(label, workRect.x + workRect.width - majorTick - tickMargin - labelWidth, labelY);
				} else if ((zPosition == 0)) {
					gc.drawString(label, workRect.x + workRect.width - majorTick - tickMargin - labelWidth, labelY - ascent / 2);
				} else if ((zPosition == zoomSize)) {
					gc.drawString(label, workRect.x + workRect.width - majorTick - tickMargin - labelWidth, labelY + ascent / 2);
				}
			}
			break;
		case VERTICAL_RIGHT:
			for (int i = firstTickIndex; i <= lastTickIndex; i++) {
				int tickIndex = tickIndices[i];
				double zPosition = (tickIndex - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
				} else {
					ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
				}
				if (showTicks) {
					gc.drawLine(workRect.x, ptPosition, workRect.x + majorTick, ptPosition);
				}
				String label = tickLabels[i];
				// Centred vertically on the tick and drawn to the right of it; labels that would
				// overflow the bar height are dropped with no edge fallback.
				int labelHeight = ascent + descent;
				int labelY = ptPosition - labelHeight / 2;
				if (labelY >= 0 && labelY + ascent + descent <= h) {
					gc.drawString(label, workRect.x + majorTick + tickMargin + 1, labelY);
				}
			}
			break;
		}
		if (selModel != null && selModel.isActive()) {
			// Drawn after the ticks so the selection overlays them; the two overridable hooks
			// choose rectangle or line style and the edge padding.
			paintSelection(selModel, gc, workRect, zoomStart, zoomSize, getSelectionAreaBackground(), isUseMiddleOfTicks(), isSelectionAreaUseRectangle(), getSelectionAreaBackgroundAlpha());
		}

		paintFeatures(gc, workRect, zoomStart, zoomSize, true);
	}

	/**
	 * Computes decimals and integer window bounds zs and ze, then base minor and major increments.
	 * It then widens the label increment until labels no longer crowd, and draws major ticks,
	 * minor ticks and labels in that order.
	 */
	private void paintAutoTicks(GC gc, Rectangle workRect, int descent, int ascent, int space, int size) {
		int zoomStart = zoomModel.getValue();
		int zoomSize = zoomModel.getExtent();
		calculateDecimals(zoomStart, zoomSize);

		// Both window ends go through the converter, so all tick arithmetic below runs in its
		// scaled integer units.
		int zs = converter.indexToIntValue(zoomStart, decimals);
		int ze = converter.indexToIntValue(zoomStart + zoomSize, decimals);
		int zd = ze - zs;

		int[] increments = calculateMinorMajorIncrements(space, zd);
		int minorIncrement = increments[0];
		int majorIncrement = increments[1];
		// Rounds zs up to a multiple of the increment. Example: zs 13, increment 5 gives
		// 5*((13+4)/5) = 15.
		int firstMinorTick = minorIncrement * ((zs + minorIncrement - 1) / minorIncrement);
		int firstMajorTick = majorIncrement * ((zs + majorIncrement - 1) / majorIncrement);
		// When fewer than three major steps fit before ze, major ticks fall back to the minor
		// spacing (or the preferred floor) and start at the first minor tick.
		if ((ze - firstMajorTick) / majorIncrement < 3) {
			majorIncrement = Math.max(minorIncrement, preferredSmallestNumberIncrement);
			firstMajorTick = firstMinorTick;
		}
		int currentIncrement = majorIncrement;
		int currentFirstMajorTick = firstMajorTick;
		if (zd > 0) {
			boolean currentLabel = true;
			while (currentLabel) {
				// Pixels between consecutive labels; growth continues while this is below the
				// label size. Example: space 400, zd 1000, size 60 and increment 50 give 20 px, so
				// the loop steps to 100 (40 px) and then 200 (80 px), where it stops.
				int labelPixelSep = space * currentIncrement / zd;
				currentLabel = labelPixelSep < size;
				if (currentLabel) {
					int nextIncrement = currentIncrement;
					// Walks the 1-2-5 series until it reaches a multiple of minorIncrement so
					// labels land on minor ticks, stopping at 100000. Values off the series are
					// rounded up to the next multiple of minorIncrement.
					do {
						switch (nextIncrement) {
						case 1:
							nextIncrement = 2;
							break;
						case 2:
							nextIncrement = 5;
							break;
						case 5:
							nextIncrement = 10;
							break;
						case 10:
							nextIncrement = 20;
							break;
						case 20:
							nextIncrement = 50;
							break;
						case 50:
							nextIncrement = 100;
							break;
						case 100:
							nextIncrement = 200;
							break;
						case 200:
							nextIncrement = 500;
							break;
						case 500:
							nextIncrement = 1000;
							break;
						case 1000:
							nextIncrement = 2000;
							break;
						case 2000:
							nextIncrement = 5000;
							break;
						case 5000:
							nextIncrement = 10000;
							break;
						case 10000:
							nextIncrement = 20000;
							break;
						case 20000:
							nextIncrement = 50000;
							break;
						case 50000:
							nextIncrement = 100000;
							break;
						default:
							nextIncrement = minorIncrement * ((nextIncrement + minorIncrement - 1) / minorIncrement);
							break;
						}
					} while (!((nextIncrement % minorIncrement == 0) || (nextIncrement == 100000)));

					if (preferredSmallestNumberIncrement >= 0) {
						nextIncrement = Math.max(preferredSmallestNumberIncrement, nextIncrement);
					}
					// A floor that swallows the step would repeat the same increment forever, so
					// it is forced upward by majorIncrement.
					if (nextIncrement == currentIncrement) {
						nextIncrement += majorIncrement;
					}
					int nextFirstMajorTick = nextIncrement * ((zs + nextIncrement - 1) / nextIncrement);
					// Fewer than two labels would remain at the larger step, so the current step
					// is kept and the loop ends.
					if (1 + (ze - nextFirstMajorTick) / nextIncrement < 2) {
						currentLabel = false;
					} else {
						currentIncrement = nextIncrement;
						currentFirstMajorTick = nextFirstMajorTick;
						// Major tick spacing follows the label spacing so each label sits on a
						// major tick.
						majorIncrement = Math.max(nextIncrement, preferredSmallestNumberIncrement);
						firstMajorTick = nextFirstMajorTick;
					}
				}
			}
		}
		Point barSize = getSize();
		int h = barSize.y;
		int w = barSize.x;

		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

		switch (orientation) {
		case HORIZONTAL_TOP:
			if (showTicks) {
				// Tick values are converted back to fractional zoom indices, so ticks land between
				// index boundaries when values do not align with indices.
				for (int i = firstMajorTick; i <= ze; i += majorIncrement) {
					double iPosition = converter.intValueToIndex(i, decimals);
					double zPosition = iPosition - zoomStart;
					int ptPosition;
					if (invertScale) {
						ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
					} else {
						ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
					}
					gc.drawLine(ptPosition, workRect.y + workRect.height - majorTick, ptPosition, workRect.y + workRect.height);
				}
				if (!showOnlyMajorTicks) {
					for (int i = firstMinorTick; i <= ze; i += minorIncrement) {
						double iPosition = converter.intValueToIndex(i, decimals);
						double zPosition = (iPosition - zoomStart);
						int ptPosition;
						if (invertScale) {
							ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
						} else {
							ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
						}
						gc.drawLine(ptPosition, workRect.y + workRect.height - minorTick, ptPosition, workRect.y + workRect.height);
					}
				}
			}
			for (int i = currentFirstMajorTick; i <= ze; i += currentIncrement) {
				double iPosition = converter.intValueToIndex(i, decimals);
				double zPosition = (iPosition - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
				} else {
					ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
				}
				String label = numString(i);
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				int labelPosition;
				if (showTicks) {
					labelPosition = workRect.y + workRect.height - majorTick - tickMargin - ascent - descent;
				} else {
					labelPosition = workRect.y;
				}
				// Auto mode draws only labels that fit entirely inside the bar width; clipped ones
				// at the ends are dropped.
				if (ptPosition - labelWidth / 2 >= 0 && ptPosition + labelWidth / 2 <= w) {
					gc.drawString(label, ptPosition - labelWidth / 2, labelPosition);
				}
			}
			break;
		case HORIZONTAL_BOTTOM:
			if (showTicks) {
				for (int i = firstMajorTick; i <= ze; i += majorIncrement) {
					double iPosition = converter.intValueToIndex(i, decimals);
					double zPosition = (iPosition - zoomStart);
					int ptPosition;
					if (invertScale) {
						ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
					} else {
						ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
					}
					gc.drawLine(ptPosition, workRect.y, ptPosition, workRect.y + majorTick);
				}
				if (!showOnlyMajorTicks) {
					for (int i = firstMinorTick; i <= ze; i += minorIncrement) {
						double iPosition = converter.intValueToIndex(i, decimals);
						double zPosition = (iPosition - zoomStart);
						int ptPosition;
						if (invertScale) {
							ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
						} else {
							ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
						}
						gc.drawLine(ptPosition, workRect.y, ptPosition, workRect.y + minorTick);
					}
				}
			}
			for (int i = currentFirstMajorTick; i <= ze; i += currentIncrement) {
				double iPosition = converter.intValueToIndex(i, decimals);
				double zPosition = (iPosition - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.x + workRect.width - (int) (zPosition * workRect.width / zoomSize);
				} else {
					ptPosition = workRect.x + (int) (zPosition * workRect.width / zoomSize);
				}
				String label = numString(i);
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				int labelPosition;
				if (showTicks) {
					labelPosition = workRect.y + majorTick + tickMargin - descent;
				} else {
					// Without tick marks the labels sit against the bottom edge.
					labelPosition = workRect.y + workRect.height - ascent - descent;
				}
				if (ptPosition - labelWidth / 2 >= 0 && ptPosition + labelWidth / 2 <= w) {
					gc.drawString(label, ptPosition - labelWidth / 2, labelPosition);
				}
			}
			break;
		case VERTICAL_LEFT:
			if (showTicks) {
				for (int i = firstMajorTick; i <= ze; i += majorIncrement) {
					double iPosition = converter.intValueToIndex(i, decimals);
					double zPosition = (iPosition - zoomStart);
					int ptPosition;
					if (invertScale) {
						ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
					} else {
						ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
					}
					gc.drawLine(workRect.x + workRect.width - majorTick, ptPosition, workRect.x + workRect.width, ptPosition);
				}
				if (!showOnlyMajorTicks) {
					for (int i = firstMinorTick; i <= ze; i += minorIncrement) {
						double iPosition = converter.intValueToIndex(i, decimals);
						double zPosition = (iPosition - zoomStart);
						int ptPosition;
						if (invertScale) {
							ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
						} else {
							ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
						}
						gc.drawLine(workRect.x + workRect.width - minorTick, ptPosition, workRect.x + workRect.width, ptPosition);
					}
				}
			}
			// Counted in advance so the loop can recognise the last label when there are exactly
			// two.
			int numLabels = 1 + (ze - currentFirstMajorTick) / currentIncrement;
			int numWritten = 0;
			for (int i = currentFirstMajorTick; i <= ze; i += currentIncrement) {
				numWritten++;
				double iPosition = converter.intValueToIndex(i, decimals);
				double zPosition = (iPosition - zoomStart);
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
				} else {
					ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
				}
				String label = numString(i);
				int labelWidth = SwingToSwt.stringWidth(gc, label);
				int labelHeight = ascent / 2 + descent;
				int labelY = ptPosition - labelHeight;
				if (labelY >= 0 && labelY + ascent + descent <= h) {
					gc.drawString(label, workRect.x + workRect.width - majorTick - tickMargin - labelWidth, labelY);
				} else if ((numWritten == numLabels) && (numLabels == 2)) {
					gc.drawString(label, workRect.x + workRect.width - majorTick - tickMargin - labelWidth, 0);
				}
			}
			break;
		case VERTICAL_RIGHT:
			if (showTicks) {
				for (int i = firstMajorTick; i <= ze; i += majorIncrement) {
					double iPosition = converter.intValueToIndex(i, decimals);
					double zPosition = iPosition - zoomStart;
					int ptPosition;
					if (invertScale) {
						ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
					} else {
						ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
					}
					gc.drawLine(workRect.x, ptPosition, workRect.x + majorTick, ptPosition);
				}
				if (!showOnlyMajorTicks) {
					for (int i = firstMinorTick; i <= ze; i += minorIncrement) {
						double iPosition = converter.intValueToIndex(i, decimals);
						double zPosition = iPosition - zoomStart;
						int ptPosition;
						if (invertScale) {
							ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
						} else {
							ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
						}
						gc.drawLine(workRect.x, ptPosition, workRect.x + minorTick, ptPosition);
					}
				}
			}
			// Switch cases share one scope, so the variables declared in the VERTICAL_LEFT case
			// are reused here by assignment.
			numLabels = 1 + (ze - currentFirstMajorTick) / currentIncrement;
			numWritten = 0;
			for (int i = currentFirstMajorTick; i <= ze; i += currentIncrement) {
				numWritten++;
				double iPosition = converter.intValueToIndex(i, decimals);
				double zPosition = iPosition - zoomStart;
				int ptPosition;
				if (invertScale) {
					ptPosition = workRect.y + (int) (zPosition * workRect.height / zoomSize);
				} else {
					ptPosition = workRect.y + workRect.height - (int) (zPosition * workRect.height / zoomSize);
				}
				String label = numString(i);
				int labelHeight = ascent + descent;
				int labelY = ptPosition - labelHeight / 2;
				if (labelY >= 0 && labelY + ascent + descent <= h) {
					gc.drawString(label, workRect.x + majorTick + tickMargin + 1, labelY);
				} else if ((numWritten == numLabels) && (numLabels == 2)) {
					gc.drawString(label, workRect.x + majorTick + tickMargin + 1, 0);
				}
			}
			break;
		}
		// Same overlay order as the manual path: selection first, then features.
		if (selModel != null && selModel.isActive()) {
			paintSelection(selModel, gc, workRect, zoomStart, zoomSize, getSelectionAreaBackground(), isUseMiddleOfTicks(), isSelectionAreaUseRectangle(), getSelectionAreaBackgroundAlpha());
		}
		paintFeatures(gc, workRect, zoomStart, zoomSize, true);
	}

	/**
	 * Picks more decimal places the narrower the visible value span is. Example: a span of 0.5
	 * gives 2 digits and a span of 250 gives 0. A preferred value of zero or more always wins.
	 */
	private void calculateDecimals(int zoomStart, int zoomSize) {
		if (preferredDecimalPlaces >= 0) {
			decimals = preferredDecimalPlaces;
			return;
		}
		double endValue = converter.indexToValue(zoomStart + zoomSize);
		double startValue = converter.indexToValue(zoomStart);
		double delta = endValue - startValue;
		if (delta <= 0.001) {
			decimals = 5;
		} else if (delta <= 0.01) {
			decimals = 4;
		} else if (delta <= 0.1) {
			decimals = 3;
		} else if (delta <= 1.0) {
			decimals = 2;
		} else if (delta <= 10.0) {
			decimals = 1;
		} else {
			decimals = 0;
		}
	}

	/**
	 * Estimates how many ticks fit (space / minTickSeparation) and the value per tick, then takes
	 * the first band whose limit covers that value or whose span/4 is still small. Example: space
	 * 400, separation 6 gives 66 ticks; span 1000 gives 15 per tick and majorTicks 250, so minor
	 * 20 and major 100.
	 */
	private int[] calculateMinorMajorIncrements(int space, int valueSpan) {
		int minorIncrement;
		int majorIncrement;
		int maxTicks = space / minTickSeparation;
		int majorTicks = valueSpan / 4;
		int valuePerTick;
		if (maxTicks > 0) {
			valuePerTick = valueSpan / maxTicks;
		} else {
			// Space too small for even one tick falls into the finest band.
			valuePerTick = 1;
		}
		if ((valuePerTick <= 1) || (majorTicks < 2)) {
			minorIncrement = 1;
			majorIncrement = 5;
		} else if ((valuePerTick <= 2) || (majorTicks < 5)) {
			minorIncrement = 2;
			majorIncrement = 10;
		} else if ((valuePerTick <= 5) || (majorTicks < 10)) {
			minorIncrement = 5;
			majorIncrement = 10;
		} else if ((valuePerTick <= 10) || (majorTicks < 20)) {
			minorIncrement = 10;
			majorIncrement = 50;
		} else if ((valuePerTick <= 20) || (majorTicks < 50)) {
			minorIncrement = 20;
			majorIncrement = 100;
		} else if ((valuePerTick <= 50) || (majorTicks < 100)) {
			minorIncrement = 50;
			majorIncrement = 100;
		} else if ((valuePerTick <= 100) || (majorTicks < 200)) {
			minorIncrement = 100;
			majorIncrement = 500;
		} else if ((valuePerTick <= 200) || (majorTicks < 500)) {
			minorIncrement = 200;
			majorIncrement = 1000;
		} else if ((valuePerTick <= 500) || (majorTicks < 1000)) {
			minorIncrement = 500;
			majorIncrement = 1000;
		} else if ((valuePerTick <= 1000) || (majorTicks < 2000)) {
			minorIncrement = 1000;
			majorIncrement = 5000;
		} else if ((valuePerTick <= 2000) || (majorTicks < 5000)) {
			minorIncrement = 2000;
			majorIncrement = 10000;
		} else if ((valuePerTick <= 5000) || (majorTicks < 10000)) {
			minorIncrement = 5000;
			majorIncrement = 10000;
		} else {
			minorIncrement = 10000;
			majorIncrement = 50000;
		}
		// With tick marks hidden, the minor increment only feeds label rounding, so the preferred
		// floor applies to it too.
		if (!showTicks) {
			minorIncrement = Math.max(minorIncrement, preferredSmallestNumberIncrement);
		}
		majorIncrement = Math.max(majorIncrement, preferredSmallestNumberIncrement);
		return new int[] { minorIncrement, majorIncrement };
	}

	/**
	 * Each feature is wrapped in a range model bounded like the zoom model and drawn as a filled
	 * rectangle with its own color and alpha.
	 */
	protected void paintFeatures(GC gc, Rectangle workRect, int zoomStart, int zoomSize, boolean consider2WideRange) {
		for (PlotFeatureModel1D feature : (List<PlotFeatureModel1D>) features) {
			paintSelection(new DefaultBoundedRangeModel(feature.getStart(), feature.getExtent(), zoomModel.getMinimum(), zoomModel.getMaximum()), gc, workRect, zoomStart, zoomSize, feature.getColor(), consider2WideRange, true, feature.getAlphaValue());
		}
	}

	/**
	 * Maps a range to pixel edges with integer arithmetic and then pads them by part of one index
	 * width. With consider2WideRange both edges shift left by half an index; otherwise the range
	 * widens by 0.2 of an index on each side. Example: width 1000, zoomSize 100, range 10 to 15
	 * gives 95 and 145, or 98 and 152.
	 */
	protected void paintSelection(BoundedRangeModel selM, GC gc, Rectangle workRect, int zoomStart, int zoomSize, Color color, boolean consider2WideRange, boolean paintRectangle, float alpha) {
		int startPixel, endPixel;
		switch (orientation) {
		case HORIZONTAL_TOP:
		case HORIZONTAL_BOTTOM:
			int indexOffset = selM.getValue() - zoomStart;
			startPixel = workRect.x + indexOffset * workRect.width / zoomSize; // Safe
			if (invertScale) {
				startPixel = workRect.x + workRect.width - indexOffset * workRect.width / zoomSize; // Risky
			}
			if (consider2WideRange) {
				startPixel -= (int) (0.5 * workRect.width / zoomSize);
			} else {
				startPixel -= (int) (0.2 * workRect.width / zoomSize);
			}
			indexOffset = selM.getValue() + selM.getExtent() - zoomStart;
			endPixel = workRect.x + indexOffset * workRect.width / zoomSize; // Safe
			// if invertScale is on then this is okay, since you have reversed
			// the smallest value and largest value and this still works
			if (invertScale) {
				endPixel = workRect.x + workRect.width - indexOffset * workRect.width / zoomSize; // Risky
			}

			if (consider2WideRange) {
				endPixel -= (int) (0.5 * workRect.width / zoomSize);
			} else {
				endPixel += (int) (0.2 * workRect.width / zoomSize);
			}
			// Line mode draws each edge only if it falls inside the work rectangle.
			if (!paintRectangle) {
				gc.setForeground(color);
				if (startPixel >= workRect.x && startPixel < workRect.x + workRect.width) {
					gc.drawLine(startPixel, workRect.y, startPixel, workRect.y + workRect.height - 1);
				}
				if (endPixel >= workRect.x && endPixel < workRect.x + workRect.width) {
					gc.drawLine(endPixel, workRect.y, endPixel, workRect.y + workRect.height - 1);
				}
			} else {
				// Rectangle mode clamps both edges into the work rectangle and swaps them when
				// inverted scaling has put the end before the start, so the width stays
				// non-negative.
				if (startPixel < workRect.x) {
					startPixel = workRect.x;
				}
				if (endPixel >= workRect.x + workRect.width) {
					endPixel = workRect.x + workRect.width - 1;
				}
				if (endPixel < startPixel) {
					int swap = startPixel;
					startPixel = endPixel;
					endPixel = swap;
				}
				SwingToSwt.drawSelectionRectangle(getDisplay(), gc, new Rectangle(startPixel, workRect.y, endPixel - startPixel, workRect.height), alpha, color);
			}
			break;
		case VERTICAL_LEFT:
		// Vertical bars mark the range with two horizontal lines in the GC's current foreground
		// color, each drawn only when inside the rectangle.
		case VERTICAL_RIGHT:
			indexOffset = selM.getValue() - zoomStart;
			startPixel = workRect.y + workRect.height - indexOffset * workRect.height / zoomSize; // Safe
			if (invertScale) {
				startPixel = workRect.y + indexOffset * workRect.height / zoomSize; // Risky
			}
			if (startPixel >= workRect.y && startPixel <= workRect.y + workRect.height) {
				gc.drawLine(workRect.x, startPixel, workRect.x + workRect.width - 1, startPixel);
			}
			indexOffset = selM.getValue() + selM.getExtent() - zoomStart;
			endPixel = workRect.y + workRect.height - indexOffset * workRect.height / zoomSize; // Safe
			if (invertScale) {
				endPixel = workRect.y + indexOffset * workRect.height / zoomSize; // Risky
			}
			if (endPixel >= workRect.y && endPixel <= workRect.y + workRect.height) {
				gc.drawLine(workRect.x, endPixel, workRect.x + workRect.width - 1, endPixel);
			}
			break;
		}
	}

	/**
	 * Inverts the index-to-pixel mapping and rounds to the nearest index by adding half the length
	 * before dividing. Example: width 400, zoomSize 100, zoomStart 20 and a click 42 px in give
	 * (4200+200)/400 = 11, so index 31. Clicks outside the rectangle give indices outside the
	 * window, with no clamping.
	 */
	protected int getMouseIndexPoint(MouseEvent e) {
		Rectangle workRect = getWorkRectangle();
		int zoomStart = zoomModel.getValue();
		int zoomSize = zoomModel.getExtent();
		int indexOffset = 0;
		switch (orientation) {
		case HORIZONTAL_TOP:
		case HORIZONTAL_BOTTOM:
			indexOffset = (invertScale ? ((workRect.x + workRect.width - e.x) * zoomSize + workRect.width / 2) / workRect.width : ((e.x - workRect.x) * zoomSize + workRect.width / 2) / workRect.width);
			break;
		case VERTICAL_LEFT:
		case VERTICAL_RIGHT:
			indexOffset = (invertScale ? ((e.y - workRect.y) * zoomSize + workRect.height / 2) / workRect.height : ((workRect.y + workRect.height - e.y) * zoomSize + workRect.height / 2) / workRect.height);
			break;
		}
		return zoomStart + indexOffset;
	}

	/**
	 * Takes effect on the next paint; this setter and the tick-display setters below do not
	 * redraw.
	 */
	public void setAutoTickMode(boolean autoTickMode) {
		this.autoTickMode = autoTickMode;
	}

	/**
	 * Stores the given arrays as they are; they must be parallel and in ascending index order for
	 * the visible-range search.
	 */
	public void setTickLabels(int[] indices, String[] tickLabels) {
		this.tickLabels = tickLabels;
		this.tickIndices = indices;
	}

	/**
	 * Same as setConverter but also repaints.
	 */
	public void setTickConverter(TickConverter converter) {
		this.converter = converter;
		redraw();
	}

	public void setShowTicks(boolean showTicks) {
		this.showTicks = showTicks;
	}

	public void setShowOnlyMajorTicks(boolean showOnlyMajorTicks) {
		this.showOnlyMajorTicks = showOnlyMajorTicks;
	}

	/**
	 * Repaints only when the new model is not equal to the current one.
	 */
	public void setZoomModel(BoundedRangeModel zoomModel) {
		if (!this.zoomModel.equals(zoomModel)) {
			this.zoomModel = zoomModel;
			redraw();
		}
	}

	/**
	 * Selection edges use the system blue; subclasses may override this hook.
	 */
	protected Color getSelectionAreaBackground() {
		return getDisplay().getSystemColor(SELECTION_COLOR);
	}

	/**
	 * false makes selections draw as edge lines; subclasses may return true for a filled
	 * rectangle.
	 */
	protected boolean isSelectionAreaUseRectangle() {
		return false;
	}

	public TickConverter getConverter() {
		return converter;
	}

	public void setConverter(TickConverter converter) {
		this.converter = converter;
	}

	/**
	 * Also sets decimals at once, so numString uses the value before the next calculateDecimals
	 * run; a negative value hands the choice back to calculateDecimals.
	 */
	public void setPreferredDecimalPlaces(int preferredDecimalPlaces) {
		this.preferredDecimalPlaces = preferredDecimalPlaces;
		this.decimals = preferredDecimalPlaces;
	}

	/**
	 * The floor is read on each auto paint; no repaint is requested here.
	 */
	public void setPreferredSmallestNumberIncrement(int preferredSmallestNumberIncrement) {
		this.preferredSmallestNumberIncrement = preferredSmallestNumberIncrement;
	}

	/**
	 * false gives the selection the 0.2-index widening instead of the half-index shift.
	 */
	protected boolean isUseMiddleOfTicks() {
		return false;
	}
}
