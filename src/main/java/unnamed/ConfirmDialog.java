package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Dialog with an OK button and, when it has a parent screen, a Cancel button.
 */
public final class ConfirmDialog extends ScrollList {

    /** Screen to go back to. */
    private DeviceScreen back;


    /** Create a dialog with OK button. */
    public ConfirmDialog() {
        // No spacing between items.
        if (spacing != 0) {
            spacing = 0;
            layoutDirty = true;
        }

        setStatus(null, "OK");
    }


    /**
     * @param title	window title
     * @param parent	parent window to go back to
     */
    public ConfirmDialog(String title, DeviceScreen parent) {
        this();
        back = parent;
        setTitle(title);
        // Cancel is offered only when there is a parent to go back to.
        setStatus(parent == null ? null : "Cancel", "OK");
    }


    protected final void onDecline() {
        // Go back to the parent screen, if any
        if (back != null) {
            back.activate();
        }
        super.onDecline();
    }

    protected final void onAccept() {
        // If selected item was a choice, we must first set selected
        // index in the list box, then allow choice to read it and
        // fire events.
        int index = getSelectedIndex();
        Widget item = getItem(index);
        if (item instanceof ChoiceWidget) {
            ChoiceWidget c = (ChoiceWidget) item;
            setSelectedIndex(index);
            c.fireSelection();
        }
        super.onAccept();
    }

    /**
     * Wraps the selection: -6 on the last item goes to the first, and -1 on the first goes to the
     * last.
     */
    protected final void onKeyPressed(int key) {
        // Both conditions are sampled before the superclass handles the key, because that call may
        // move the selection.
        final boolean wrapToFirst = key == -Canvas.DOWN
                                    && getSelectedIndex() == items.size() - 1;
        // With a single item there is nothing to wrap to, so no jump is made.
        final boolean wrapToLast = key == -Canvas.UP
                                   && getSelectedIndex() == 0 && items.size() > 1;

        super.onKeyPressed(key);
        if (wrapToFirst) {
            setSelectedIndex(0);
        } else if (wrapToLast) {
            setSelectedIndex(items.size() - 1);
        }
    }
}
