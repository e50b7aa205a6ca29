package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Contains graphics settings and helper methods for consistent user interface.
 *
 */
public final class Theme {

	/**
	 * All fonts use the device default face and size. Style 0 is plain.
	 */
	public final Font regularFont;
	private final Font labelFont;
	public final Font boldFont;

    public Theme() {
    	Font font = Font.getDefaultFont();
		int face = font.getFace();
		int size = font.getSize();
    	regularFont = Font.getFont(face, 0, size);
        labelFont = Font.getFont(face, 0, size);
        boldFont = Font.getFont(face, Font.STYLE_BOLD, size);
    }

    /**
     * Gets height of single line of text in bold font with a
     * small margin added.
     *
     * @return line height in pixels.
     */
    public int getBoldLineHeight() {
        // Two pixels of margin are added to the font height.
        return boldFont.getHeight() + 2;
    }

    /**
     * Draws header text with boldFont. Places text in center and draws
     * gradient background and a dark blue separator line.
     *
     * @param g graphics context.
     * @param text header text.
     * @param width background width.
     * @param height available drawing height.
     */
    public void drawHeader(Graphics g, String text, int width, int height) {

        // Draw gradient background
        fillGradient(g, 0, 0, width, height, true, 
                 0x000080, 0x0080FF, 0.6d);

        // Draw separator line underneath header
        g.setColor(0x000080);
        // The separator sits on the last row inside the header area.
        g.drawLine(0, height - 1, width, height - 1);

        // Draw header in center of header space
        g.setFont(boldFont);
        g.setColor(0xFFFFFF);
        // The text is anchored at its top one pixel down, centred at half the width.
        g.drawString(text, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
    }

    public int getLabelLineHeight() {
        return labelFont.getHeight() + 2;
    }

    public void drawLabelPair(Graphics g,
                              String left, boolean leftSelected,
                              String right, boolean rightSelected,
                              int width, int height) {
        int x = 0;
        int y = 0;

        // Draw gradient background
        fillGradient(g, x, y, width, height, true,
                0x000080, 0x0080FF, 0.1d);

        // Draw separator line above this one
        g.setColor(0x000080);
        g.drawLine(x, y, width, y);

        // Half a space width of padding on each side. For example, a 4 px space gives 2 px.
        int paddingWidth = labelFont.charWidth(' ') / 2;
        x = paddingWidth;
        // With a BOTTOM anchor, y = height puts the text's bottom on the area's bottom edge.
        y = height;

        g.setFont(labelFont);
        // A selected label is drawn grey, an unselected one white.
        g.setColor(leftSelected
                   ? 0xC0C0C0
                   : 0xFFFFFF);
        g.drawString(left, x, y, Graphics.BOTTOM | Graphics.LEFT);

        x = width - paddingWidth;
        g.setColor(rightSelected
                   ? 0xC0C0C0
                   : 0xFFFFFF);
        g.drawString(right, x, y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws scroll bar inside a component with specified dimensions.
     *
     * @param g graphics context.
     * @param x display area left edge.
     * @param y display area top edge.
     * @param width display area width.
     * @param height display area height.
     * @param totalDrawHeight total space that items need for drawing.
     * @param verticalScroll vertical scroll of the items.
     */
    public void drawScrollBar(Graphics g, int x, int y, int width, int height,
                              int totalDrawHeight, int verticalScroll) {

        // Draw vertical bar separating scrollbar from list
        fillGradient(g, (x + width - 6), y, 6, height, false,
                0x000080, 0xC0C0C0,
                0.8d);
        g.setColor(0x000080);
        g.drawLine((x + width - 6), y, (x + width - 6), y + height);

        // Calculate the location and size of scroll bar
        int scrollableHeight = totalDrawHeight - height;
        
        // Thumb size is proportional to the visible share, with a minimum of 12 px. For example,
        // height 100 and total 400 give a 25 px thumb.
        int thumbHeightPixels = (int) SettingsManager.roundToLong(
                         (height * ((double) height / (double) totalDrawHeight)));
        if (thumbHeightPixels < 12) {
            thumbHeightPixels = 12;
        }
        // The added and subtracted half thumb cancel. Height 100 with a 25 px thumb gives a travel
        // of 100 - 24 = 76, so scrolling 150 of 300 puts the thumb at y + 38.
        int thumbY = y + (thumbHeightPixels / 2)
                         + (int) SettingsManager.roundToLong(((verticalScroll
                                 / (double) scrollableHeight)
                                 * (height - (thumbHeightPixels / 2) * 2)))
                         - (thumbHeightPixels / 2);

        // Draw scroll bar with 3D gradient
        fillGradient(g, (x + width - 6), thumbY, 6, thumbHeightPixels, 
                     false, 0x0080FF,
                     0x000080, 0.8d);
    }

    /**
     * Fills rectangle area with gradient formed from two colors.
     *
     * @param g graphics context.
     * @param x bounding box left edge.
     * @param y bounding box top edge.
     * @param width bounding box width.
     * @param height bounding box height.
     * @param fromTop if <code>true</code> then fill is done from top to
     * bottom, otherwise from left to right.
     * @param startColor starting color.
     * @param endColor color to use in last point.
     * @param at relative value from 0.0d to 1.0d defining place of morphing
     * completion. 
     */
    public static void fillGradient(Graphics g, int x, int y, 
                                    int width, int height, boolean fromTop, 
                                    int startColor, int endColor, double at) {

        // Unpacks 0xRRGGBB into its channels.
        int startR = (startColor >> 16) & 0xFF;
        int startG = (startColor >> 8) & 0xFF;
        int startB = startColor & 0xFF;
        int stopR = (endColor >> 16) & 0xFF;
        int stopG = (endColor >> 8) & 0xFF;
        int stopB = endColor & 0xFF;

        // Row count for a vertical fill, column count otherwise. Zero or negative draws nothing.
        int end = fromTop ? height : width;
        for (int i = 0; i < end; i++) {

            // t is the start colour's weight, and it is zero where i / end equals at. With at 0.6,
            // the first row is 60% start colour, the row at 60% is pure end colour, and the blend
            // turns back toward the start after it.
            double t = Math.abs(at - i / (double) end);
            int r = (int) (startR * t + stopR * (1 - t));
            int gr = (int) (startG * t + stopG * (1 - t));
            int b = (int) (startB * t + stopB * (1 - t));

            g.setColor(r, gr, b);
            if (fromTop) {
                g.drawLine(x, y + i, x + width, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height);
            }
        }
    }
}
