/*
 * Base menu applet: reads the items, links and colours from the page's params, keeps a fade
 * level per item and an offscreen frame the applet's size. The items are rows of equal height
 * tiling the applet; render lets the effect paint each row (paintItem), draws the labels in a
 * colour between textColor and highlightColor by fade level, and shows the frame. A thread calls
 * updateFading about every 50 ms while fading is set; the pointer picks the item over it and a
 * click shows its link.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class KLMenu extends Applet implements Runnable {

	int width, height;
	String[] items, urls;
	String target, info;
	int[] fadeLevels;
	int fadeSteps;
	int optionOver = -1;
	boolean fading = true;

	Image frame;
	Graphics graphics;
	Image backgroundImage;
	Color backgroundColor, textColor, highlightColor;
	Thread anim;

	public void init(String info) {
		this.info = info;
		width = size().width;
		height = size().height;

		// items item0, item1, ... up to the first missing one, each with its link urlN
		int n = 0;
		while (getParameter("item" + n) != null) n++;
		items = new String[n];
		urls = new String[n];
		for (int i = 0; i < n; i++) {
			items[i] = getParameter("item" + i);
			urls[i] = getParameter("url" + i);
		}
		target = getParameter("target");

		backgroundColor = getColorParameter("backgroundColor", Color.white);
		textColor = getColorParameter("textColor", Color.black);
		highlightColor = getColorParameter("highlight", Color.red);
		fadeSteps = getIntParameter("fadeSteps", 10);
		fadeLevels = new int[n];

		frame = createImage(width, height);
		graphics = frame.getGraphics();
		backgroundImage(getParameter("backgroundImage"));
	}

	public String getAppletInfo() {
		return info;
	}

	public int getIntParameter(String name, int def) {
		try {
			return Integer.parseInt(getParameter(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// colours as hex #rrggbb; a missing one gives def too
	public Color getColorParameter(String name, Color def) {
		try {
			return Color.decode(getParameter(name));
		} catch (Exception e) {
			return def;
		}
	}

	public boolean backgroundImage(String url) {
		backgroundImage = null;
		// null for a missing or malformed url
		Image img = getImage(getDocumentBase(), url);
		if (img == null) return false;
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(img, 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
			return false;
		}
		if (mt.isErrorAny()) return false;
		backgroundImage = img;
		return true;
	}

	protected abstract void paintItem(Rectangle r, int n);

	protected abstract void updateFading();

	Rectangle itemRect(int i) {
		int y = i * height / items.length;
		return new Rectangle(0, y, width, (i + 1) * height / items.length - y);
	}

	int itemAt(int x, int y) {
		for (int i = 0; i < items.length; i++)
			if (itemRect(i).contains(x, y)) return i;
		return -1;
	}

	public void render() {
		FontMetrics fm = graphics.getFontMetrics();
		Color t = textColor, h = highlightColor;
		int m = fadeSteps - 1;
		for (int i = 0; i < items.length; i++) {
			Rectangle r = itemRect(i);
			paintItem(r, i);
			// from textColor at level 0 to highlightColor at the top level
			int l = fadeLevels[i];
			graphics.setColor(new Color((t.getRed() * (m - l) + h.getRed() * l) / m,
				(t.getGreen() * (m - l) + h.getGreen() * l) / m,
				(t.getBlue() * (m - l) + h.getBlue() * l) / m));
			graphics.drawString(items[i], r.x + (r.width - fm.stringWidth(items[i])) / 2,
				r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
		}
		repaint();
	}

	public void paint(Graphics g) {
		g.drawImage(frame, 0, 0, this);
	}

	// the frame covers the whole applet, so nothing is cleared first
	public void update(Graphics g) {
		paint(g);
	}

	public void start() {
		anim = new Thread(this);
		anim.start();
	}

	public void stop() {
		anim = null;
	}

	public void run() {
		while (anim == Thread.currentThread()) {
			if (fading) updateFading();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public boolean mouseMove(Event e, int x, int y) {
		optionOver = itemAt(x, y);
		fading = true;
		return true;
	}

	public boolean mouseExit(Event e, int x, int y) {
		optionOver = -1;
		return true;
	}

	public boolean mouseDown(Event e, int x, int y) {
		int i = itemAt(x, y);
		if (i >= 0) {
			try {
				// a missing link throws here too
				getAppletContext().showDocument(new URL(getDocumentBase(), urls[i]), target);
			} catch (MalformedURLException ex) {
			}
		}
		return true;
	}
}
