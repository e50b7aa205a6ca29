package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScaledLine extends Widget {
	
	private int count = 1;
	private double ratio = 0.90;
	
	public final int getHeight () {
		return this.count;
	}
	
	protected final void paintContent (Graphics gfx, Theme style, int w, int h, boolean sel) {
		
		// The line spans 90% of the width. With w = 200 it is 180 px long.
		int scaled = (int)((double)w * ratio);
		
		int x = 0;
		// HCENTER centres the line (x = 10 for w = 200) and LEFT starts it at the left edge. Any
		// other value pushes it to the right.
		switch (this.getHorizontalAlignment()) {
			case Graphics.HCENTER:
				x = (w - scaled) / 2;
				break;
			case Graphics.LEFT:
				x = 0;
				break;
			default:
				x = w - scaled; 
		}
		
		gfx.setColor(0x80);
		gfx.drawLine(x, 0, x + scaled, h - 1);
	}

	protected final int[] computePreferredSize (Theme resource, int wi, int hi) {
		return new int[]{wi, this.getHeight()};
	}
	
	public ScaledLine () {
		this.setHorizontalAlignment(Graphics.HCENTER);
	}
}
