package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An item that displays the user's satisfaction value 1-5 for the
 * measured upload speed.
 */
final class UploadSatisfactionSlider extends WrappedTextItem
{

	/** 1-5. */
	int level = 0;

	/** The session that receives the satisfaction level. */
	private SpeedTestRunner session = null;

	/**
	 * @param session The session that receives the satisfaction level.
	 */
	UploadSatisfactionSlider(SpeedTestRunner session)
	{
		this.session = session;
		updateLevelText();
	}

	/**
	 * Changes the level with the keys -6, -1 and -8.
	 * @see unnamed.WrappedTextItem#onKey(int)
	 */
	public final void onKey(int keyCode)
	{
		Log.debug("USS:" + keyCode);

		// -6 lowers the level and -1 raises it, clamped to 1..5. -8 lowers it and wraps below 1 to
		// 5, so 1 becomes 5 and so does an unset 0.
		if (keyCode == -Canvas.DOWN)
		{
			level -= 1;
			if (level < 1)
			{
				level = 1;
			}
			updateLevelText();
		}
		else if (keyCode == -Canvas.UP)
		{
			level += 1;
			if (level > 5)
			{
				level = 5;
			}
			updateLevelText();
		}
		if (keyCode == -Canvas.FIRE)
		{
			level -= 1;
			if (level < 1)
			{
				level = 5;
			}
			updateLevelText();
			// -8 is handled here only and never reaches super.
			return;
		}
		super.onKey(keyCode);
	}
	
	/**
	 * Update user satisfaction value.
	 */
	private void updateLevelText()
	{
		// Every text update also passes the level to the session, including 0 from the constructor
		// and from setLevel(0).
		session.setSatisfaction(level);
		if (level == 1)
		{
			setText(" -- erittäin huono -- ");
		}
		else if (level == 2)
		{
			setText(" -  huonompi kuin arvelin - ");
		}
		else if (level == 3)
		{
			setText("    keskinkertainen   ");
		}
		else if (level == 4)
		{
			setText(" +  parempi kuin arvelin + ");
		}
		else if (level == 5)
		{
			setText(" ++ yllättävän hyvä ++ ");
		}
		else
		{
			// Level 0 means no rating yet, so the user is asked to press 1 to 5.
			setText("(paina 1-5)");
		}
		repaint2();
	}
	
	/**
	 * @param level The level to set.
	 */
	public final void setLevel(int level)
	{
		this.level = level;

		updateLevelText();
	}
	
	/**
	 * @return the horizontal alignment
	 */
	public final int getHorizontalAlignment()
	{
		return Graphics.HCENTER;
	}
}
