package jalritor.ui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Content pane that paints the given image centred behind its children.
 */
public class ImagePanel extends JPanel {

	private final BufferedImage image;

	public ImagePanel(BufferedImage image) {
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// An image larger than the panel gets negative offsets and is cropped evenly: 500 wide
			// in a 400-wide panel draws at x = -50.
			g.drawImage(image, (getWidth() - image.getWidth()) / 2,
					(getHeight() - image.getHeight()) / 2, this);
		}
	}
}
