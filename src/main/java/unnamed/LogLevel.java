/*
 * Named severity levels ranked from 1 (Debug) to 4 (Error). The private constructor limits
 * instances to those created inside this class, and toString returns the display name.
 */
package unnamed;

public final class LogLevel
{
	public static final LogLevel DEBUG=new LogLevel("Debug", 1);
	public static final LogLevel INFO=new LogLevel("Info", 2);
	public static final LogLevel WARN=new LogLevel("Warn", 3);
	public static final LogLevel ERROR=new LogLevel("Error", 4);
    private String name;
    protected final int severity;

    static
    {
        new LogLevel("Off", 5);
    }
	
    private LogLevel(String s, int i)
    {
        name = s;
        severity = i;
    }

    public final String toString()
    {
        return name;
    }
    
}
