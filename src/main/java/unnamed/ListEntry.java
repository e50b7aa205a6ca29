/*
 * Names one choice of a ChoiceItem by index; select makes it the owner's selection, then activates
 * the owner's screen and switches it to full screen.
 */
package unnamed;

public class ListEntry {
    public final int index;
    public final String name;
	public final ChoiceItem owner;

	public String getName () {
		return this.name;
	}
	
    public void select () {
        this.owner.setSelectedIndex(this.index);
		this.owner.screen.activate();
		this.owner.screen.enableFullScreen();
    }
    
    public ListEntry (ChoiceItem owner, String name, int index) {
        this.owner = owner;
        this.name = name;
        this.index = index;
    }
}
