/*
 * Shows an optional caption above a framed box holding a text value, and opens a text input screen
 * for editing on a key press or pointer tap. setText builds or drops the caption editor and
 * setLabel sets the boxed value. The input-constraint flags decide whether the value is masked
 * with asterisks or formatted as a phone number when painted, and they are handed on to the input
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class PhoneField extends Widget {
    public String text;
    public int maxLength = 128;
    private WrappedTextItem editor;

    private int flags = 0;


    /**
     * A null caption removes the caption editor, so painting and sizing then skip it.
     */
    public final void setText(String txt) {
        if (txt == null) {
            editor = null;
        } else {
            if (editor == null) {
                editor = new WrappedTextItem();
            }
            editor.setText(txt);
        }
        reset();
    }

    public final String getText() {
        if (text != null) {
            return text;
        }
        return "";
    }

    public final void setLabel(String txt) {
        text = txt;
        reset();
    }

    /**
     * Keeps only the low 16 bits of the current flags, then ORs in the new ones; e.g. current
     * 0x10003 with setFlags(0) leaves 0x3.
     */
    public void setFlags(int flags) {
        this.flags &= 0xFFFF;
        this.flags |= flags;
        reset();
    }


    protected final void paintContent(Graphics g, Theme d,
            int w, int h, boolean active) {
        int boxHeight = 0;

        if (editor != null) {
            editor.setHorizontalAlignment(getHorizontalAlignment());
            editor.paintInto(g, d, super.screen, 0, 0, w, h, active);
            boxHeight = editor.getHeight();
            // The box takes whatever height is left below the caption.
            h -= boxHeight;
        }

        int start = drawFrame(g, d, boxHeight, w, h, active);
        if (text != null) {
            // Text sits two pixels inside the frame inset and is clipped to the box.
            start += 2;
            int ty = boxHeight + start,
                               maxWidth = w - (2 * start);
            g.clipRect(start, ty, maxWidth, h - (2 * start));
            g.setColor(128);
            String toDraw = text;
            // Masks with one asterisk per character, so the length stays visible.
            if ((flags & TextField.PASSWORD) != 0) {
                int len = text.length();
                StringBuffer toDrawSB = new StringBuffer(len);
                for (int i = 0; i < len; ++i) {
                    toDrawSB.append('*');
                }
                toDraw = toDrawSB.toString();
            } else if ((flags & TextField.CONSTRAINT_MASK) == TextField.PHONENUMBER) {
                // Only exactly ten characters are formatted, e.g. 0123456789 becomes (012)
                // 345-6789; other lengths are drawn as they are.
                if (toDraw.length() == 10) {
                    // Add a bit of formating
                    StringBuffer toDrawSB = new StringBuffer(15);
                    toDrawSB.append("(").append(toDraw.substring(0, 3)).append(
                    ") ");
                    toDrawSB.append(toDraw.substring(3, 6)).append("-").append(
                            toDraw.substring(6, 10));
                    toDraw = toDrawSB.toString();
                }
            }
            g.drawString(toDraw, start, ty,
                Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final int[] computePreferredSize(Theme d, int w, int h) {
        // One font line plus 8 pixels of margin and border, plus the caption's preferred height
        // when there is a caption.
        int fh = d.regularFont.getHeight() + 8; // margin and border
        if (editor != null) {
            fh += editor.computePreferredSize(d, w, h)[1];
        }
        return new int[] { w, fh };
    }

    protected final void onShow() {
        if (editor != null) {
            editor.setVisible(true);
        }
        super.onShow();
    }

    protected final void onHide() {
        if (editor != null) {
            editor.setVisible(false);
        }
        super.onHide();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onKey(int key) {
        if (key > 0 || key == -Canvas.FIRE) {
            openEditor();
        }
    }

    public final void onPointer(int relX, int relY) {
        openEditor();
    }

    private void openEditor() {
        DeviceScreen nextPage = UiManager.getCurrentScreen();
        String titleText = editor == null ? null : editor.text;
        TextInputBox e = new TextInputBox(this, nextPage, this,
            titleText, getText(), maxLength, flags);
        UiManager.getDisplay().setCurrent(e);
    }
}
