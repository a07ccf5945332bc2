/*
 * Shows a blue label with a hand cursor. Its click handler calls openUrl, which opens the URL last
 * passed to setUrl in the browser.
 */
package jalritor.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Label that opens its URL in the system browser when clicked, where the desktop supports it.
 */
public class LinkLabel extends JLabel {

	private static final Logger LOG = Logger.getLogger(LinkLabel.class);

	private String url;

	public LinkLabel() {
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openUrl();
			}
		});
	}

	public void setUrl(String url) {
		this.url = url;
		setToolTipText(url);
	}

	void openUrl() {
		// Without a URL, or without desktop browse support, a click silently does nothing.
		if (url == null || !Desktop.isDesktopSupported()
				|| !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		try {
			// URI.create throws IllegalArgumentException for a malformed URL. The catch below logs
			// that together with browser failures, so a bad link only produces a warning.
			Desktop.getDesktop().browse(URI.create(url));
		} catch (Exception ex) {
			LOG.warn("Failed to open browser at " + url, ex);
		}
	}
}
