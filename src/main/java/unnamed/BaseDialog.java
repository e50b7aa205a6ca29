/*
 * Builds a scrolling dialog that sits in a left–right chain of other dialogs. Each subclass
 * supplies getTitle, and populate appends a spacer plus a menu label. setStatus rebuilds that
 * label from the neighbours' titles whenever setLeft or setRight changes a neighbour. The left and
 * right keys route to onDecline and onAccept, which activate the neighbour on that side or fall
 * back to the parent list's behaviour. Static helpers make the labels, spacers and pictures that
 * subclasses add.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseDialog extends ScrollList {
	
	protected ConsoleLog logger = new ConsoleLog();

	/**
	 * Neighbour dialogs; null means that side falls back to the parent list's decline or accept.
	 */
	BaseDialog left = null;
	BaseDialog right = null;
	
	/**
	 * Shows its placeholder text only until populate rewrites it through setLeft and setRight.
	 */
	private WrappedTextItem menuLabel = createMenuLabel("<-      |       ->");
	String leftText = "";
	String rightText = "";

	private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);;
	static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public BaseDialog() {
		
		// Calls the parent's setStatus directly, so the menu label keeps its placeholder until
		// populate.
		super.setStatus(null, null);
		ConsoleLog.log("BaseDialog()");
	}
	
	public BaseDialog(BaseDialog left, BaseDialog right) {
		
		super.setStatus(null, null);
		ConsoleLog.log("BaseDialog(" + left + "," + right + ")");
		this.left = left;
		this.right = right;
	}
		
	private void updateMenu() {
		ConsoleLog.log("updateMenu()");
		String leftName = null;
		String rightName = null;

		if (left != null) {
			leftName = left.getTitle();
		}
		if (right != null) {
			rightName = right.getTitle();
		}

		setStatus(leftName, rightName);
	}

	/**
	 * Builds the menu text from the two titles. "Main" and "Map" give "< Main | Map >", a null
	 * left with "Map" gives six spaces then "Map >", and both null give six spaces. The length
	 * test above 2 only tells an empty left part from a present one.
	 */
	public final void setStatus(String leftText, String rightText) {

		super.setStatus(leftText, rightText);
		this.leftText = leftText;
		this.rightText = rightText;
		
		ConsoleLog.log(getTitle() + " setMenuText(" + leftText + "," + rightText + ")");
		String text = "";
		text = leftText != null ? text + "< " + leftText : text;
		String menu;
		if (rightText != null) {
			if (text.length() > 2) {
				menu = text + " | ";
			} else {
				menu = text + "      ";
			}

			menu = menu + rightText + " >";
		} else {
			menu = text + "      ";
		}

		this.menuLabel.setText(menu);
		this.menuLabel.repaint2();
	}	

	public final void setLeft (BaseDialog left) {
		this.left = left;
		this.updateMenu();
	}
	
	public final void setRight (BaseDialog right) {
		this.right = right;
		this.updateMenu();
	}

	protected abstract String getTitle();

	/**
	 * The spacer and label are added first so the setters that follow refresh the label already in
	 * the list; each setter rebuilds it, so it is set twice.
	 */
	protected void populate () {
		addItem(new BlankOption());
		addItem(menuLabel);    	
		setLeft(left);
		setRight(right);
	}
	
	/**
	 * The leading slash looks the file up from the resource root; if loading fails the error is
	 * printed and a centred ImageItem without a loaded image is still returned.
	 */
	public final ImageItem loadPicture (String fileName) {
		ImageItem image = new ImageItem();

		try {
			image.loadImage("/" + fileName);
		} catch (Exception e) {
			System.out.print(new StringBuffer().append("\nE:").append("newPicture").append(",").append(e).append(",").append("No such picture").append("(").append(fileName).append(")").toString());
		}
		
		image.setHorizontalAlignment(Graphics.HCENTER);
		return image;
	}

	protected static void addLabel (ScrollList list, String title) {
		
		list.addItem(new BlankOption());
		WrappedTextItem text = new WrappedTextItem();
		text.setFont(BaseDialog.titleFont);
		text.setText(title);
		text.setHorizontalAlignment(Graphics.HCENTER);
		list.addItem(text);
	}

	public void setTitle(String title) {
		ConsoleLog.logValue("setTitle not implemented", title);
	}

	public static ScaledLine createSpacer() {
		return new BlankOption();
	}

	public static WrappedTextItem createLabel(String text) {
		WrappedTextItem label;
		(label = new WrappedTextItem(text)).setFont(UiManager.getStyles().boldFont);
		label.color = 0;
		label.setHorizontalAlignment(Graphics.HCENTER);
		return label;
	}

	public static WrappedTextItem createBoldLabel(String text) {
		WrappedTextItem label;
		(label = new WrappedTextItem(text)).setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		label.color = 2048813;
		label.setHorizontalAlignment(Graphics.HCENTER);
		return label;
	}

	public static WrappedTextItem createItalicLabel(String text) {
		WrappedTextItem label;
		(label = new WrappedTextItem(text)).setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE));
		label.color = 2048813;
		label.setHorizontalAlignment(Graphics.HCENTER);
		return label;
	}

	public static WrappedTextItem createColoredLabel(String text) {
		WrappedTextItem label;
		(label = new WrappedTextItem(text)).setFont(UiManager.getStyles().regularFont);
		label.color = 2048813;
		label.setHorizontalAlignment(Graphics.HCENTER);
		return label;
	}

	private static WrappedTextItem createMenuLabel(String text) {
		
		WrappedTextItem label = new WrappedTextItem(text);
		label.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		label.color = 255;
		label.setHorizontalAlignment(Graphics.HCENTER);
		return label;
	}

	/**
	 * Canvas.LEFT and Canvas.RIGHT are game actions 2 and 5, so this matches key codes -2 and -5;
	 * every other key goes to the parent list.
	 */
	protected void onKeyPressed(int key) {
		new StringBuffer(String.valueOf(getTitle())).append(" keyPressed(").append(key).append(") at ").append(getSelectedIndex()).toString();
		new StringBuffer("Left:").append(this.left).append(" Right:").append(this.right).toString();
		if (key == -Canvas.LEFT) {
			this.onDecline();
		} else if (key == -Canvas.RIGHT) {
			this.onAccept();
		} else {
			super.onKeyPressed(key);
		}

	}

	protected void onDecline() {
		ConsoleLog.logValue("DeclineNotify", String.valueOf(this.leftText) + " " + this.left);
		if (this.left != null) {
			this.left.activate();
		} else {
			super.onDecline();
		}
	}

	protected void onAccept() {
		ConsoleLog.logValue("AcceptNotify", String.valueOf(this.rightText) + " " + this.right);
		if (this.right != null) {
			this.right.activate();
		} else {
			super.onAccept();
		}
	}

	/**
	 * Returns the right-hand title shown in the menu, while getStatus returns the left-hand one.
	 */
	public final String getDetail() {
		return this.rightText;
	}

	public final String getStatus() {
		return this.leftText;
	}
}
