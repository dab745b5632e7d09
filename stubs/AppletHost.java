/*
 * Stand-in for a browser's applet host, not a browser: it reads the first <applet> tag of an HTML
 * page (code, width, height) and its <param> tags, shows the applet in a Frame at that size and
 * then calls init() and start(). Links the applet shows are printed as "URL target".
 * Run: java AppletHost page.html
 */
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

public class AppletHost implements AppletStub, AppletContext {

	URL page;
	Map<String, String> params = new HashMap<>();

	public static void main(String[] args) throws Exception {
		load(args[0]);
	}

	public static Applet load(String path) throws Exception {
		AppletHost h = new AppletHost();
		h.page = new File(path).toURI().toURL();
		String html = new String(Files.readAllBytes(new File(path).toPath()));
		Matcher m = Pattern.compile("(?is)<applet\\b(.*?)>(.*?)</applet>").matcher(html);
		m.find();
		Map<String, String> tag = attrs(m.group(1));
		Matcher p = Pattern.compile("(?is)<param\\b(.*?)>").matcher(m.group(2));
		while (p.find()) {
			Map<String, String> a = attrs(p.group(1));
			h.params.put(a.get("name").toLowerCase(), a.get("value"));
		}
		Applet a = (Applet) Class.forName(tag.get("code").replaceAll("\\.class$", ""))
			.getDeclaredConstructor().newInstance();
		a.setStub(h);
		a.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")),
			Integer.parseInt(tag.get("height"))));
		Frame f = new Frame(path);
		f.add(a);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				a.stop();
				a.destroy();
				System.exit(0);
			}
		});
		f.pack();
		f.setVisible(true);
		a.init();
		a.start();
		return a;
	}

	// name=value, name="value" or name='value'
	static Map<String, String> attrs(String s) {
		Map<String, String> r = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)").matcher(s);
		while (m.find()) {
			String v = m.group(2);
			r.put(m.group(1).toLowerCase(), v.matches("([\"']).*\\1") ? v.substring(1, v.length() - 1) : v);
		}
		return r;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return page; }
	public URL getCodeBase() { return page; }
	public String getParameter(String name) { return params.get(name.toLowerCase()); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public void showDocument(URL url, String target) { System.out.println(url + " " + target); }
	public void showDocument(URL url) { showDocument(url, null); }
	public void showStatus(String status) { System.out.println(status); }
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void setStream(String key, java.io.InputStream stream) {}
	public java.io.InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
