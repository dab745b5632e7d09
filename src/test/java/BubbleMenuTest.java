/*
 * Checks BubbleMenu's parameter parsing, bubble motion, background, fading and links. Results come
 * from its fields, from single pixels of its offscreen images, and from the lines AppletHost
 * prints to System.out for shown links.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.*;
import java.io.*;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Test;

// Each menu is loaded from a page through the stand-in host; its thread is then stopped so the
// test drives the frames itself.
public class BubbleMenuTest {

	/**
	 * Generated pages and images go here; the page's file URL is the document base, so bg.png and
	 * a.html resolve in this directory.
	 */
	static File dir = new File("target");

	static BubbleMenu load(String params) throws Exception {
		File f = new File(dir, "t.html");
		Writer w = new FileWriter(f);
		w.write("<applet code=BubbleMenu width=60 height=30><param name=item0 value=A>"
			+ "<param name=url0 value=a.html><param name=item1 value=B>"
			+ "<param name=target value=main>" + params + "</applet>");
		w.close();
		return stopped((BubbleMenu) AppletHost.load(f.getPath()));
	}

	/**
	 * The thread is read before stop() because stop() nulls anim; run() then exits after at most
	 * one 50 ms sleep, and join keeps it from racing the test's own render and updateFading calls.
	 */
	static BubbleMenu stopped(BubbleMenu m) throws Exception {
		Thread t = m.anim;
		m.stop();
		t.join();
		return m;
	}

	/**
	 * grabPixels blocks until the one ARGB pixel at (x, y) is copied into p[0].
	 */
	static int px(Image img, int x, int y) throws Exception {
		int[] p = new int[1];
		new PixelGrabber(img, x, y, 1, 1, p, 0, 1).grabPixels();
		return p[0];
	}

	/**
	 * Sent synchronously with the applet as source and a click count of 1, so the handlers have
	 * run before this returns.
	 */
	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
	}

	@Test
	public void startsFromPage() throws Exception {
		BubbleMenu m = (BubbleMenu) AppletHost.load("example/menu.html");
		assertTrue(m.anim.isAlive());
		stopped(m);
		assertArrayEquals(new String[] {"Home", "Products", "Contact"}, m.items);
		assertEquals("contact.html", m.urls[2]);
		assertEquals("BubbleMenu http://www.applets.example/", m.getAppletInfo());
		// items end at the first missing one
		assertEquals(2, load("<param name=item3 value=D>").items.length);
	}

	@Test
	public void renderMovesAndReplacesBubbles() throws Exception {
		BubbleMenu m = load("<param name=bubbleNumber value=2><param name=growthRate value=0>");
		m.growing[0] = m.growing[1] = true;
		m.bubbles[0] = new Rectangle(10, 20, 12, 12);
		Rectangle top = m.bubbles[1] = new Rectangle(10, -12, 12, 12);
		m.render();
		assertEquals(18, m.bubbles[0].y); // 5 * 12 / 30
		assertNotSame(top, m.bubbles[1]);
		assertTrue(m.bubbles[1].y >= 0 && m.bubbles[1].width >= 10 && m.bubbles[1].width < 20);
	}

	@Test
	public void backgroundFillsPages() throws Exception {
		BufferedImage bg = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = bg.getGraphics();
		g.setColor(new Color(0x102030));
		g.fillRect(0, 0, 60, 30);
		ImageIO.write(bg, "png", new File(dir, "bg.png"));
		// bubbleNumber 0 leaves no bubbles over the pixel that is checked.
		BubbleMenu m = load("<param name=backgroundImage value=bg.png><param name=bubbleNumber value=0>");
		m.render();
		assertEquals(0xff102030, px(m.bubbleImage, 1, 28));

		// a missing image: tints of backgroundColor with black bubbles and the red highlight
		m = load("<param name=backgroundImage value=none.png><param name=backgroundColor value=#204080>");
		assertEquals(0xff102040, px(m.bubbleImage, 61, 1));
		assertEquals(0xff4f5f7f, px(m.bubbleImage, 121, 1));
		assertEquals(0xff8f2040, px(m.bubbleImage, 181, 1));
	}

	@Test
	public void pointerLightsItsItem() throws Exception {
		BubbleMenu m = load("<param name=bubbleNumber value=0><param name=fadeSteps value=4>"
			+ "<param name=highlight value=#ff0000>");
		// With fadeSteps 4 the top level is 3, so item 0 starts fully lit.
		m.fadeLevels[0] = 3;
		// (5, 20) falls in item 1, because itemRect(1) starts at y = 1 * 30 / 2 = 15 and is 15
		// high.
		mouse(m, MouseEvent.MOUSE_MOVED, 5, 20);
		m.updateFading();
		assertArrayEquals(new int[] {2, 3}, m.fadeLevels);
		assertEquals(0xffff7f7f, px(m.frame, 1, 28));
		assertEquals(0xffffffff, px(m.frame, 1, 1));
		// x = 70 is past the 60-wide applet, and mouseExit sets optionOver to -1.
		mouse(m, MouseEvent.MOUSE_EXITED, 70, 20);
		m.updateFading();
		assertArrayEquals(new int[] {1, 2}, m.fadeLevels);
	}

	@Test
	public void clickShowsItsLink() throws Exception {
		BubbleMenu m = load("");
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			// (5, 5) is in item 0, whose link is a.html; it is shown in the page's target, main.
			mouse(m, MouseEvent.MOUSE_PRESSED, 5, 5);
			mouse(m, MouseEvent.MOUSE_PRESSED, 5, 20); // B has no link
		} finally {
			System.setOut(out);
		}
		// The second click adds no line because new URL with a null link throws
		// MalformedURLException, which mouseDown catches.
		assertEquals(new URL(m.getDocumentBase(), "a.html") + " main", b.toString().trim());
	}

	@Test
	public void malformedParamsGiveDefaults() throws Exception {
		BubbleMenu m = load("<param name=speed value=fast><param name=fadeSteps value=4>"
			+ "<param name=textColor value=blue><param name=highlight value=#00ff00>");
		// "fast" fails Integer.parseInt, so getIntParameter returns the default.
		assertEquals(5, m.speed);
		assertEquals(4, m.fadeSteps);
		// "blue" is not a number Color.decode accepts, so the black default stays.
		assertEquals(Color.black, m.textColor);
		assertEquals(Color.green, m.highlightColor);
	}
}
