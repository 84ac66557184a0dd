package com.nortaro.algorithms.shared.swtplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * A real Display and Shell for each test, and ways to send it input and read back what the
 * controls drew.
 */
public abstract class SwtTestSupport {
	protected Display display;
	protected Shell shell;

	@Before
	public void createShell() {
		// One Display serves every test; only the shell is made anew.
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setSize(500, 400);
	}

	@After
	public void disposeShell() {
		shell.dispose();
		// Lets the events queued by the disposal run before the next test starts.
		spin(50);
	}

	/** Runs the event loop for the given time. */
	protected void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Drains every pending event; readAndDispatch returns false once the queue is empty.
			while (display.readAndDispatch()) {
			}
			try {
				// The sleep keeps the loop from busy-waiting. An interrupt only cuts one sleep
				// short.
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Draws the control onto an image of its own size, as a caller exporting it would. */
	protected ImageData draw(Painter painter) {
		return render(painter, false);
	}

	/** Prints the control onto an image of its own size. */
	protected ImageData print(Painter painter) {
		return render(painter, true);
	}

	private ImageData render(Painter painter, boolean print) {
		// The painter must also be a Control, or this cast throws.
		Point size = ((Control) painter).getSize();
		Image image = new Image(display, size.x, size.y);
		GC gc = new GC(image);
		if (print) {
			painter.painterPrint(gc);
		} else {
			painter.draw(gc);
		}
		gc.dispose();
		ImageData data = image.getImageData();
		// The ImageData is kept after the image is disposed.
		image.dispose();
		return data;
	}

	protected RGB rgb(ImageData data, int x, int y) {
		// Going through the palette gives the right colour for both direct and indexed image data.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	protected RGB system(int colorIndex) {
		return display.getSystemColor(colorIndex).getRGB();
	}

	/**
	 * Each channel may differ by at most the tolerance, so 0 asks for an exact match.
	 */
	protected static boolean near(RGB a, RGB b, int tolerance) {
		return Math.abs(a.red - b.red) <= tolerance && Math.abs(a.green - b.green) <= tolerance
				&& Math.abs(a.blue - b.blue) <= tolerance;
	}

	/** Counts the pixels of the area whose colour lies within the tolerance of the given one. */
	protected int count(ImageData data, Rectangle area, RGB color, int tolerance) {
		int n = 0;
		// Areas reaching past the image are clipped, not read out of bounds.
		Rectangle r = area.intersection(new Rectangle(0, 0, data.width, data.height));
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				if (near(rgb(data, x, y), color, tolerance)) {
					n++;
				}
			}
		}
		return n;
	}

	protected int count(ImageData data, RGB color, int tolerance) {
		return count(data, new Rectangle(0, 0, data.width, data.height), color, tolerance);
	}

	protected void mouse(Control control, int type, int button, int x, int y) {
		Event e = new Event();
		e.button = button;
		e.x = x;
		e.y = y;
		// Goes straight to the control's listeners, with no event loop or OS in between.
		control.notifyListeners(type, e);
	}

	/** A press and release at one point. */
	protected void click(Control control, int button, int x, int y) {
		mouse(control, SWT.MouseDown, button, x, y);
		mouse(control, SWT.MouseUp, button, x, y);
	}

	protected void drag(Control control, int x1, int y1, int x2, int y2) {
		mouse(control, SWT.MouseDown, 1, x1, y1);
		// One move halfway, so drag listeners see motion before the release.
		mouse(control, SWT.MouseMove, 0, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(control, SWT.MouseMove, 0, x2, y2);
		mouse(control, SWT.MouseUp, 1, x2, y2);
	}

	protected void key(Control control, int keyCode, char character) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = character;
		control.notifyListeners(SWT.KeyDown, e);
		control.notifyListeners(SWT.KeyUp, e);
	}

	protected interface Condition {
		boolean holds();
	}

	/** Runs the event loop until the condition holds or five seconds pass. */
	protected boolean waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.holds() && System.currentTimeMillis() < end) {
			spin(20);
		}
		return condition.holds();
	}
}
