/*
 * Base for drawable items inside a DeviceScreen. paintInto, only when the widget is visible,
 * records the screen and the bounds it was given, sets up translation, clip, color, font and
 * stroke, lets the subclass draw through paintContent, then restores the graphics state. repaint2
 * later uses those recorded bounds to ask the canvas for a partial repaint. Subclasses also supply
 * computePreferredSize, checked by getPreferredSize, and may override the show, hide, key, pointer
 * and focus hooks.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    /**
     * Left by default. The setter accepts only LEFT, HCENTER or RIGHT.
     */
    private int horizontalAlignment = Graphics.LEFT;
    /**
     * False by default, so a new widget paints nothing until setVisible(true).
     */
    private boolean visible;
    public DeviceScreen screen;
    /**
     * Set by paintInto and cleared by reset; repaint2 treats the y value as relative to the area
     * below the title.
     */
    public int originX;
    public int originY;
    private int width;
    private int height;

    public final void paintInto(Graphics graphics, Theme styles,
        DeviceScreen screen, int x, int y, int width, int height,
        boolean focused) {
        // An invisible widget keeps the screen and bounds from its last visible paint.
        if (this.visible) {
            this.screen = screen;
            this.originX = x;
            this.originY = y;
            this.width = width;
            this.height = height;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // The outer clip is doubled in height, then intersected with a box twice the widget's
            // height at its origin, so content may spill downward by up to its own height.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight << 1);
            graphics.translate(x, y);
            graphics.clipRect(0, 0, width, height << 1);
            // Drawing starts with color 128, the theme's regular font and a solid stroke; each is
            // restored afterward.
            int oldColor = graphics.getColor();
            graphics.setColor(128);
            Font oldFont = graphics.getFont();
            graphics.setFont(styles.regularFont);
            int oldStroke = graphics.getStrokeStyle();
            graphics.setStrokeStyle(0);
            this.paintContent(graphics, styles, width, height, focused);
            // Translation is undone before the clip is reset, because setClip works in the current
            // translated coordinates.
            graphics.translate(-x, -y);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            graphics.setColor(oldColor);
            graphics.setFont(oldFont);
            graphics.setStrokeStyle(oldStroke);
        }

       
        return;
    }

    protected abstract void paintContent(Graphics graphics, Theme styles,
        int width, int height, boolean focused);

    public final int[] getPreferredSize(Theme styles, int width, int height) {
        int[] size = this.computePreferredSize(styles, width, height);
        // A null or wrong-length result throws a RuntimeException naming the subclass.
        if (size != null && size.length == 2) {
            return size;
        } else {
            throw new RuntimeException((new StringBuffer(String.valueOf(
                this.getClass().getName())))
                .append(".getPreferredComponentSize must return an array of length 2")
                .toString());
        }
    }

    protected abstract int[] computePreferredSize(Theme styles, int width,
        int height);

    public boolean isFocusable() {
        return false;
    }

    public int getHeight() {
        return this.height;
    }

    public int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public final void setHorizontalAlignment(int alignment) {
        if (alignment != Graphics.LEFT && alignment != Graphics.HCENTER && alignment != Graphics.RIGHT) {
            throw new IllegalArgumentException(
                "setHorizontalAlignment only takes Graphics.LEFT, HCENTER, or RIGHT");
        } else {
            this.horizontalAlignment = alignment;
        }
    }

    public final void setVisible(boolean visible) {
        // Hooks fire only on a real change, so setting the same value again does nothing.
        if (this.visible != visible) {
            this.visible = visible;
            if (visible) {
                this.onShow();
            } else {
                this.onHide();
            }

        }
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void reset() {
        // Marks the owning ScrollList for layout, then zeroes the bounds, which sends the next
        // repaint2 to enableFullScreen.
        if (this.screen != null && this.screen instanceof ScrollList) {
            ScrollList list = (ScrollList)this.screen;
            list.layoutDirty = true;
        }

        this.height = 0;
        this.width = 0;
        this.originY = 0;
        this.originX = 0;
    }

    public final void repaint2() {
        if (this.visible && this.screen != null) {
            // A height of 0, from no paint yet or a reset, falls back to enableFullScreen, which
            // also repaints the whole canvas.
            if (this.height != 0) {
                DeviceScreen target = this.screen;
                int x = this.originX;
                int y = this.originY;
                int w = this.width;
                int h = this.height;
                // Widget coordinates are relative to the area below the title bar
                if (target.hasTitle()) {
                    Theme styles = UiManager.getStyles();
                    // E.g. originY 40 with a bold line height of 20 repaints from y 60.
                    y += styles.getBoldLineHeight();
                }

                target.displayable.repaint(x, y, w, h);
            } else {
                this.screen.enableFullScreen();
            }

        }
    }

    public void onKey(int keyCode) {
    }

    public void onPointer(int x, int y) {
    }

    protected static int drawFrame(Graphics graphics, Theme styles, int top,
        int width, int height, boolean focused) {
        // The arc is a quarter of the height but at most 5, so the returned inset is always 2;
        // e.g. height 40 gives arc 5 and height 8 gives arc 2.
        int arc = Math.min(height / 4, 5);
        if (focused) {
            graphics.setColor(33023);
            graphics.drawRoundRect(0, top, width - 1, height - 1, arc, arc);
        }

        graphics.setColor(128);
        // The plain rectangle is always drawn, one pixel inside the focus outline.
        graphics.drawRect(1, top + 1, width - 2 - 1, height - 2 - 1);
        return Math.max(2, arc / 2);
    }
}
