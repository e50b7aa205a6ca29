/*
 * Draws one focusable row holding a ListEntry's name, leaving room beside it for a mark whose size
 * comes from the theme font, and calls the entry's select when the FIRE key or any pointer event
 * reaches it. Painting and sizing both pass through layoutText, which loads the name into the
 * owned WrappedTextItem and measures it at the narrowed width, so the row's preferred width always
 * equals the width offered. The inner label is shown and hidden along with the row.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ChoiceWidget extends Widget {
   
    private final ListEntry choice;
    private final DeviceScreen owner;
    private final WrappedTextItem label = new WrappedTextItem();
    private boolean selected = false;

    /**
     * Rejects a null entry, or an entry whose name is null, with IllegalArgumentException, so
     * choice is set on every constructed widget.
     */
    public ChoiceWidget(ListEntry entry) {
        super();
        owner = null;
        if (entry == null) {
            throw new IllegalArgumentException("choice cannot be null");
        } else if (entry.getName() == null) {
            throw new IllegalArgumentException("choice text cannot be null");
        } else {
            this.choice = entry;
        }
    }

    public final void fireSelection() {
        if (this.choice != null) {
            this.choice.select();
        } else {
            owner.activate();
        }

    }

    /**
     * The inner label has its own visible flag, which paintInto checks, so it is switched along
     * with the row.
     */
    protected final void onShow() {
        this.label.setVisible(true);
        super.onShow();
    }

    protected final void onHide() {
        this.label.setVisible(false);
        super.onHide();
    }

    protected final void paintContent(Graphics graphics, Theme styles, int width,
        int height, boolean focused) {

        // Fills the whole row first; the label color chosen below contrasts with this background.
        graphics.setColor(focused ? 33023 : 16777215);
        graphics.fillRect(0, 0, width, height);
       
        int markWidth = measureFont(styles)[0];
        // The text gets the width minus 9 pixels and half the mark size; e.g. 176 wide with a font
        // 16 high gives 176 - 9 - 5 = 162.
        width = width - 9 - markWidth;
        int[] textSize = this.layoutText(styles, width, height);
        int textHeight = textSize[1];
        // Center the label vertically
        height = (height - textHeight) / 2;
        this.label.color = focused ? 16777215 : 128;
        int left = 3;
        this.label.paintInto(graphics, styles, this.screen, left, height, width,
            textHeight, focused);
    }

    protected final int[] computePreferredSize(Theme styles, int width,
        int height) {
        int[] markSize = measureFont(styles);
        width = width - 9 - markSize[0];
        int[] textSize = this.layoutText(styles, width, height);
        // Row height is the taller of text and mark plus 6, so text 14 and mark 11 give 20. The
        // returned width adds back what was taken, so it equals the width passed in.
        height = Math.max(textSize[1], markSize[1]);
        height += 6;
        return new int[]{width + 9 + markSize[0], height};
    }

    private int[] layoutText(Theme styles, int width, int height) {
        String text = this.choice != null ? this.choice.getName()
            : this.owner.title;
        if (text == null) {
            text = "";
        }

        this.label.setText(text);
        return this.label.getPreferredSize(styles, width, height);
    }

    // Size of the selection mark, derived from the font height
    private static int[] measureFont(Theme styles) {
        // Four fifths of the font height, made odd by dropping one when even: a height of 16 gives
        // 64 / 5 = 12, then 11, with half 5. Element 0 is the half size and element 1 the full
        // size.
        Font font = styles.regularFont;
        int scaled = font.getHeight() << 2;
        int size = scaled / 5;
        if (size % 2 == 0) {
            --size;
        }

        int half = size / 2;
        return new int[]{half, size};
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void onKey(int keyCode) {
        // Only the negated Canvas.FIRE constant triggers selection; every key, that one included,
        // is still passed to the superclass.
        if (keyCode == -Canvas.FIRE) {
            this.fireSelection();
        }

        super.onKey(keyCode);
    }

    public final void onPointer(int x, int y) {
        // Any pointer event on the row selects, whatever its coordinates.
        this.fireSelection();
        super.onPointer(x, y);
    }
}
