/*
 * Focusable widget that paints an optional wrapped caption above the text of the selected choice.
 * Any key other than up or down, and any tap, opens a ConfirmDialog that lists every choice.
 * Choices are strings in a Vector, and each dialog row is a ChoiceWidget around a ListEntry
 * holding this item, the label and its position. The dialog starts on selectedIndex, and painting
 * and getSelectedChoice both need at least one choice.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A group of choices, where one of the choices can be selected at a time.
 * Selecting opens a menu of all the choices.
 */
public final class ChoiceItem extends Widget {
	private WrappedTextItem caption;
	private Vector choices = new Vector();
	/**
	 * Starts at 0 and is range-checked only in setSelectedIndex; insertChoice does not move it, so
	 * inserting at or before it changes which label is selected.
	 */
	private int selectedIndex;

	private PhoneField valueLabel = new PhoneField();

	/**
	 * Set the caption for this widget. Will clear it if set to null.
	 */
	public final void setCaption(String n) {
		if (n == null)
			caption = null;
		else {
			if (caption == null) {
				caption = new WrappedTextItem();
			}
			caption.setText(n);
		}
		reset();
	}

	public final int getChoiceCount() {
		return choices.size();
	}

	public final String getChoice(int selected) {
		return (String) choices.elementAt(selected);
	}

	public final int appendChoice(String label) {
		if (label == null)
			throw new IllegalArgumentException("Cannot append null choice");
		choices.addElement(label);
		// Returns the new element's position, e.g. 2 for the third choice appended.
		return choices.size() - 1;
	}

	public final void insertChoice(int elementNum, String label) {
		if (label == null)
			throw new IllegalArgumentException("Cannot insert null choice");
		choices.insertElementAt(label, elementNum);
	}

	public final String getSelectedChoice() {
		return getChoice(selectedIndex);
	}

	public final void setSelectedIndex(int elementNum) {
		if (elementNum < 0 || elementNum >= choices.size()) {
			throw new IndexOutOfBoundsException("elementNum not a possible choice");
		}
		selectedIndex = elementNum;
	}

	protected final void onShow() {
		if (caption != null)
			caption.setVisible(true);
		valueLabel.setVisible(true);
		super.onShow();
	}

	protected final void onHide() {
		if (caption != null)
			caption.setVisible(false);
		valueLabel.setVisible(false);
		super.onHide();
	}

	protected final void paintContent(
			Graphics g,
			Theme th,
			int cw,
			int ch,
			boolean isHeld) {
		if (choices.size() == 0) {
			throw new IllegalStateException("RadioButton has no values");
		}
		int y = 0;
		if (caption != null) {
			caption.setHorizontalAlignment(getHorizontalAlignment());
			// The value label is drawn below the caption in the height that remains, e.g. ch 60
			// with a 20-pixel caption leaves 40 pixels starting at y 20.
			caption.paintInto(g, th, screen, 0, 0, cw, ch, isHeld);
			y = caption.getHeight();
			ch -= y;
		}
		String value = getSelectedChoice();
		valueLabel.setLabel(value);
		valueLabel.paintInto(g, th, screen, 0, y, cw, ch, isHeld);
	}

	protected final int[] computePreferredSize(
			Theme th, int cw, int ch) {
		// Width comes from the value label alone; the caption only adds its height.
		int[] dim = valueLabel.getPreferredSize(th, cw, ch);
		if (caption != null) {
			int[] dim2 = caption.computePreferredSize(th, cw, ch);
			dim[1] += dim2[1];
		}
		return dim;
	}

	public final boolean isFocusable() {
		return true;
	}

	public final void onKey(int key) {
		// Key codes are negated game actions; up and down are passed on
		switch (key) {
		case -Canvas.UP:
		case -Canvas.DOWN:
			super.onKey(key);
			break;
		default:
			showChoiceMenu();
		}
	}

	public final void onPointer(int x, int y) {
		showChoiceMenu();
	}

	private void showChoiceMenu() {
		String title;
		if (caption == null) {
			title = null;
		} else {
			title = caption.text;
		}
		ConfirmDialog dialog = new ConfirmDialog(title, screen);
		Enumeration values = choices.elements();
		int index = 0;
		while (values.hasMoreElements()) {
			String value = (String) values
					.nextElement();
			// index++ numbers the entries from 0 in Vector order, which matches selectedIndex.
			ListEntry entry = new ListEntry(this, value, index++);
			dialog.addItem(new ChoiceWidget(entry));
		}
		dialog.setSelectedIndex(selectedIndex);
		dialog.activate();
	}
}
