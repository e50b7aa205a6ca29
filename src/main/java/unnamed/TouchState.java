package unnamed;

/**
 * Mutable pointer and button state held in public fields, with no behaviour of its own.
 */
public final class TouchState {
	public int offsetX = 0;
	private int lastX = 0;
	public int offsetY = 0;
	private int lastY = 0;
	public boolean enabled = true;
	public boolean pressed = false;
	public boolean dragging = false;
	private boolean active = false;
	public boolean visible = true;
	public String label = null;
}
