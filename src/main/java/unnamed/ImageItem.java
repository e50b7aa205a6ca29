/*
 * Shows a loaded image anchored by the item's horizontal alignment, and asks for exactly the
 * image's size, or none before an image is loaded.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn at the item's horizontal alignment. Without an image it takes no room.
 */
public final class ImageItem extends Widget {

	private Image image = null;

	/**
	 * Loads the image from a resource path such as "/title_rs.png".
	 */
	public final void loadImage(String path) throws IOException {
		this.image = Image.createImage(path);
		// reset runs after the image changes, since the preferred size depends on the image.
		reset();
	}

	protected final void paintContent(Graphics g, Theme theme, int width, int height,
			boolean focused) {
		if (this.image == null) {
			return;
		}
		int x = 0;
		int alignment = getHorizontalAlignment();
		if (alignment == Graphics.HCENTER) {
			// x is the anchor point: with HCENTER the image's centre sits at width/2, and with
			// RIGHT its right edge sits at width.
			x = width / 2;
		} else if (alignment == Graphics.RIGHT) {
			x = width;
		}
		// The alignment value doubles as the drawImage anchor, combined with TOP for the vertical
		// part.
		g.drawImage(this.image, x, 0, alignment | Graphics.TOP);
	}

	protected final int[] computePreferredSize(Theme theme, int width, int height) {
		if (this.image == null) {
			return new int[] { 0, 0 };
		}
		return new int[] { this.image.getWidth(), this.image.getHeight() };
	}
}
