/*
 * Asks the user for text under the given prompt, default value, length limit and constraints,
 * offering Cancel and OK commands. OK copies the entered string into the receiver's label. Either
 * command then returns to the navigator screen in full-screen mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

/**
 * Basic Text Input Box.
 */
final class TextInputBox extends TextBox implements CommandListener {
	
	private final DeviceScreen navigator;
	private final PhoneField resultReceiver;
	private final Command okCommand;
    private final Command cancelCommand;

	public TextInputBox(PhoneField caller,
			DeviceScreen navigator, PhoneField receiver, String prompt,
			String defaultValue, int maxLength, int constraints) {
		super(prompt, defaultValue, maxLength, constraints);
		this.navigator = navigator;
		this.resultReceiver = receiver;
		
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        addCommand(cancelCommand);

        okCommand = new Command("OK", Command.OK, 2);
        addCommand(okCommand);
        
        setCommandListener(this);
	}
	public final void commandAction(Command cmd, javax.microedition.lcdui.Displayable disp) {
        // Any command other than OK leaves the receiver's label unchanged.
        if (cmd == okCommand) {
        	String txt = getString();
        	resultReceiver.setLabel(txt);
        }
        navigator.activate();
        navigator.enableFullScreen();
    }       

}
