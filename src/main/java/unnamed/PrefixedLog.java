/*
 * Text item in the menu font whose setText always prepends the fixed prefix, a colon and two
 * spaces, so logDouble and logFloat display "prefix:  value".
 */
package unnamed;

/**
    Display item that logs key-value pairs.
 * 
 */
public final class PrefixedLog extends WrappedTextItem {
    
    private final String prefix;

    public PrefixedLog(String text) {
        this.prefix = text;
        this.setFont(BaseDialog.menuFont);
    }
    
    public final void setText(String value) {
        super.setText(this.prefix + ":  " + value);
    }
    
    public final void logDouble(double value) {
        setText(Double.toString(value));
    }
    
    public final void logFloat(float value) {
        setText(Float.toString(value));
    }
}
