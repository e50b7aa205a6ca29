/*
 * Writes debug text to standard output through static helpers that each build one string and print
 * it with the line break placed before the text rather than after it.
 */
package unnamed;

public final class ConsoleLog {

	  public static void logValue(String why, Object value) {
	    // Output is a line break, the label, then the value in parentheses, e.g. size(42).
	    StringBuffer b=new StringBuffer();
	    b.append("\n");
	    b.append(why);
	    b.append("(");
	    b.append(value);
	    b.append(")");
	    System.out.print(b.toString());	   
	  }
	  public static void log(String text) {
		  StringBuffer b=new StringBuffer();
		  b.append("\n");
		  b.append(text);		   
		  System.out.print(b.toString());
	  }
	  /**
	   * Produces the same output as log.
	   */
	  public static void logLine(String text) {
		  StringBuffer b=new StringBuffer();
		  b.append("\n");
		  b.append(text);		   
		  System.out.print(b.toString());
	  }
	  public static void logError(String method,String err) {
		  StringBuffer b=new StringBuffer();
		  // Error lines start with E: and join the method and message with a comma.
		  b.append("\nE:");
		  b.append(method);
		  b.append(",");
		  b.append(err);		   
		  System.out.print(b.toString());
	  }
}
