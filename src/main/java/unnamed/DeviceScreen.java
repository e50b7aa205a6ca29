/*
 * Base for full screens: each instance creates its own SoftKeyCanvas bound to itself, forwards
 * title and soft-key label changes to it with a repaint, and reports the height left for content
 * after the title and soft-key bars. activate hands the screen and its canvas to
 * UiManager.showScreen. Subclasses supply paint and may override the empty command, key and
 * pointer hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class DeviceScreen {
    public final SoftKeyCanvas displayable;
    private boolean fullScreen = false;
    public String title;
    private String status;
    private String detail;

    public DeviceScreen() {
        super();
        // The canvas is created once here and kept for the screen's life, as the field is final.
        this.displayable = new SoftKeyCanvas(this);
    }

    public void activate() {

        UiManager.showScreen(this, this.displayable);
    }

    
    public void onPrepare() {
    }

    public void setFullScreen(boolean enabled) {
        // Only logs the requested value; the flag is stored as false whatever is passed, and
        // enableFullScreen is what switches the canvas to full-screen mode.
        System.out.println(
            (new StringBuffer("DeviceScreen override fullscreen=")).append(enabled)
                .toString());
        this.fullScreen = false;
    }

    public void setTitle(String title) {
        this.title = title;
        this.displayable.setTitle(title);
        this.displayable.repaint();
    }

    public final boolean hasTitle() {
        // A title counts only when set and the canvas supports a title bar; the same test decides
        // whether getContentHeight subtracts it.
        return this.title != null && SoftKeyCanvas.isTitlebarSupported();
    }

    public String toString() {
        // Untitled screens print as their class name.
        return this.title == null ? this.getClass().getName() : this.title;
    }

    public void setStatus(String status, String detail) {
        this.status = status;
        this.detail = detail;
        this.displayable.setSoftKeyLabels(status, detail);
        this.displayable.repaint();
    }

    public String getStatus() {
        return this.status;
    }

    public String getDetail() {
        return this.detail;
    }

    public final boolean hasStatus() {
        // Either label being non-null is enough, but only when a menu bar is supported.
        return (this.status != null || this.detail != null)
            && SoftKeyCanvas.isMenubarSupported();
    }

    public int getWidth() {
        return this.displayable.getWidth();
    }

    public final int getContentHeight() {
        Theme styles = UiManager.getStyles();
        // E.g. a canvas 320 high, a bold line of 20 and a label line of 18 with both bars shown
        // leave 282.
        int height = this.displayable.getHeight();
        if (this.hasTitle()) {
            height -= styles.getBoldLineHeight();
        }

        if (this.hasStatus()) {
            height -= styles.getLabelLineHeight();
        }

        return height;
    }

    public void deactivateItems() {
    }

    protected void onDecline() {
    }

    protected void onAccept() {
    }

    public void onCommand() {
    }

    public void onBack() {
    }

   protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyHeld(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    public final void enableFullScreen() {
        this.displayable.setFullScreenMode(true);
        this.displayable.repaint();
    }

    protected abstract void paint(Graphics graphics);

    public static boolean isVisibleRect(Graphics graphics, int x, int y,
        int width, int height) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipRight = graphics.getClipWidth();
        int clipBottom = graphics.getClipHeight();
        // Turns sizes into right and bottom edges for both rectangles.
        clipRight += clipX;
        clipBottom += clipY;
        width += x;
        height += y;
      
        // Each edge test also accepts an overflowed (wrapped) edge
        boolean visible = (width < x || width > clipX)
            && (height < y || height > clipY)
            && (clipRight < clipX || clipRight > x)
            && (clipBottom < clipY || clipBottom > y);
            
       
        // True when the rectangle overlaps the clip with strict inequalities, so touching edges
        // count as hidden: with clip 0,0,100,100, a rectangle at x 100 fails the clipRight > x
        // test.
        return visible;
    }
}
