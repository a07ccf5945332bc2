/*
 * Opens the target of an HTML link in the system browser when the user left-clicks on it in a text
 * component. Clicks on other components, outside text, or outside an anchor are ignored.
 */
package jalritor.ui;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

public class LinkClickListener extends MouseAdapter {

	private static final Logger LOG = Logger.getLogger(LinkClickListener.class);

	@Override
	public void mousePressed(MouseEvent e) {
		Component component = e.getComponent();
		if (!(component instanceof JTextComponent)) {
			return;
		}
		JTextComponent text = (JTextComponent) component;
		if (SwingUtilities.isLeftMouseButton(e)) {
			// viewToModel turns the click point into a document offset; a negative value means the
			// point maps to no position.
			int pos = text.viewToModel(e.getPoint());
			if (pos >= 0) {
				// The cast requires the component to hold an HTMLDocument.
				HTMLDocument doc = (HTMLDocument) text.getDocument();
				Element elem = doc.getCharacterElement(pos);
				if (elem != null) {
					// An anchor's attributes are stored as a nested AttributeSet under the
					// HTML.Tag.A key of the character element.
					AttributeSet as = (AttributeSet) elem.getAttributes()
							.getAttribute(HTML.Tag.A);
					if (as != null) {
						String href = (String) as
								.getAttribute(HTML.Attribute.HREF);
						// With no desktop support the click does nothing; a malformed or relative
						// href is logged like a failed browse.
						if (href != null && Desktop.isDesktopSupported()) {
							try {
								Desktop.getDesktop().browse(URI.create(href));
							} catch (IOException | IllegalArgumentException ex) {
								LOG.warn(
										"Failed to open browser at specified URL",
										ex);
							}
						}
					}
				}
			}
		}
	}
}
