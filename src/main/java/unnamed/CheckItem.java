/*
 * Draws a focusable checkbox: a square box sized from the theme's regular font, filled when
 * checked, with wrapped text to its right. The text is painted through an owned text editor whose
 * visibility follows the widget's show and hide. A positive key code, FIRE or a pointer tap flips
 * the checked state and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CheckItem extends Widget {
    public boolean checked;

    // Use a private editor to simplify/inherit text drawing code. 
    private WrappedTextItem editor = new WrappedTextItem();

    public final void setText(String txt) {
        editor.setText(txt);
        reset();
    }


    protected final void onShow() {
        editor.setVisible(true);
        super.onShow();
    }

    protected final void onHide() {
        editor.setVisible(false);
        super.onHide();
    }


    protected final void paintContent(Graphics g, Theme d,
            int w, int h, boolean active) {
        // The box is 70% of the font height and centered vertically; e.g. font 20 gives size 14
        // and, for h 20, ty 3.
        int size = measureBox(d);
        int ty = (h - size) / 2;
        int start = drawFrame(g, d, ty, size, size, active);
        if (checked) {
            g.setColor(0x80FF);
            // The fill sits one pixel inside the inset that drawFrame returns; with start 2 it is
            // an 8-pixel square at offset 3.
            int check = start + 1;
            g.fillRect(check, ty + check,
                size - 2 * check,
                size - 2 * check);
        }

        start = (int) (1.5 * size);
        int tw = w - start,
            th = editor.getPreferredSize(d, tw, h)[1];
        ty = (h - th) / 2;
        editor.paintInto(g, d, super.screen, start, ty, tw, th, active);
    }

    private static int measureBox(Theme d) {
        return (int) (d.regularFont.getHeight() * .7);
    }

    protected final int[] computePreferredSize(Theme d, int w, int h) {
        int size = measureBox(d);
        // Measured at the width paintContent gives the text.
        int max = Math.max(size,
            editor.getPreferredSize(d, w - (int) (1.5 * size), h)[1]);
        // Rounds odd heights up to even, e.g. 15 becomes 16.
        max += max % 2;
        return new int[] { w, max };
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onKey(int key) {
        if (key > 0 || key == -Canvas.FIRE) {
            checked = !checked;
            repaint2();
        }
        super.onKey(key);
    }

    public final void onPointer(int relX, int relY) {
        checked = !checked;
        repaint2();
        super.onPointer(relX, relY);
    }
}
