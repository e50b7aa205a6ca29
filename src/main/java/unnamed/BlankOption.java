/*
 * A ScaledLine divider that reports itself as never focusable, used as a spacer.
 */
package unnamed;

final class BlankOption extends ScaledLine {
	
	public final boolean isFocusable () {
		return false;
	}
}
