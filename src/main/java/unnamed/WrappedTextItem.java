package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text that word-wraps and spans multiple lines.
 * Supports specifying font and foreground color of the text.
 * Wraps to the given width automatically.
 */
public class WrappedTextItem extends Widget {

    /**
     * Text to show.
     */
    public String text;
    
    /**
     * Font to use.
     */
    private Font font;
    
    /**
     * Text color, a negative value uses the default color.
     */
    public int color = 0xFFFFFFFF;
    
    /**
     * Text wrapping temp storage.
     */
    private String[] wrappedLines;
    /**
     * Width the cached wrappedLines were built for; a different width forces a rewrap.
     */
    private int wrapWidth;
    private int contentHeight;

    /**
     * Creates an empty WrappedTextItem.
     */
    public WrappedTextItem() {
    }

    /**
     * Creates a WrappedTextItem displaying given text.
     * 
     * @param text
     */
    public WrappedTextItem(String text) {
        this.setText(text);
    }
    
    /**
     * Dropping the wrapped lines forces a rewrap and makes getHeight fall back to the base height
     * until the next wrap.
     */
    protected final void reset() {
        this.wrappedLines = null;
        super.reset();
    }

    /**
     * Sets the text shown by this item.
     * 
     * @param text
     *            the new text to display
     */
    public synchronized void setText(String text) {
        this.text = text;
        reset();
    }

    private Font resolveFont(Theme theme) {
        if(font != null)
            return font;
        else
            return theme.regularFont;
        
    }

    /**
     * Sets the font of the item. Pass null to use the regular font of the
     * theme.
     * 
     * @param font
     *            Font object to use when drawing
     */
    public final synchronized void setFont(Font font) {
        this.font = font;
        reset();
    }

    /**
     * Paints the wrapped text.
     * 
     * @param g
     *            the Graphics object to draw to
     * @param width
     *            the width the content may occupy
     * @param height
     *            the height the content may occupy
     * @param selected
     *            if this item is currently selected
     */
    protected final synchronized void paintContent(Graphics g, Theme t, int width, int height, boolean selected) {
        if(this.text == null)
            return;
        
        Font font = resolveFont(t);
        g.setFont(font);
        // The default color 0xFFFFFFFF is -1 as an int, so it paints with 128.
        g.setColor(this.color < 0 ? 128 : this.color);
        
        // draw wrapped text
        int rowHeight = font.getHeight();
        // Blank lines advance only half a row.
        int vSkip = rowHeight / 2;
        int lineY = 0;
        // textX is the anchor point for the alignment: left edge, center or right edge.
        int textX, halign = this.getHorizontalAlignment();
        int textFlags = halign | Graphics.TOP;
        if(halign == Graphics.LEFT)
            textX = 0;
        else if(halign == Graphics.HCENTER)
            textX = width / 2;
        else
            textX = width;
        
        // split text to lines
        if(this.wrappedLines == null || this.wrapWidth != width) {
            this.wrappedLines = wrapText(font, this.text, width);
            this.wrapWidth = width;
        }
        int topOffset = g.getClipY();
        int bottomOffset = topOffset + g.getClipHeight();
        // draw lines
        for(int i = 0; i < this.wrappedLines.length; ++i) {
            if(this.wrappedLines[i] == null) // blank line, no need to draw, just skip the place
                lineY += vSkip;
            else {
               // Lines outside the clip are skipped but still advance lineY, so positions stay the
               // same: with rowHeight 12 and clip 24 to 48, the line at y 12 is drawn and the one
               // at y 60 is not.
               if(lineY + rowHeight >= topOffset
                       && lineY <= bottomOffset)
                   g.drawString(this.wrappedLines[i], textX, lineY, textFlags);
                lineY += rowHeight;
            }
        }
        // Kept for getHeight, which returns it once lines are wrapped.
        this.contentHeight = lineY;
    }
    
    /**
     * Computes the preferred width and height of the wrapped text.
     * 
     * @param width
     *            the width the content may occupy
     * @param height
     *            the height the content may occupy
     */
    protected final int[] computePreferredSize(Theme t, int width, int height) {
        // Width is the widest wrapped line, height the sum of rows and half-row gaps; null text
        // gives 0 by 0.
        int textWidth = 0;
        contentHeight = 0;
        if(this.text == null)
            return new int[] { textWidth, contentHeight };
        
        Font font = resolveFont(t);
        
        if(this.wrappedLines == null || this.wrapWidth != width) {
            this.wrappedLines = wrapText(font, this.text, width);
            this.wrapWidth = width;
        }
        int rowHeight = font.getHeight();
        int vSkip = rowHeight / 2;
        // split text to lines
        for(int i = 0; i < this.wrappedLines.length; ++i) {
            if(this.wrappedLines[i] == null) // blank line, no need to draw, just skip the place
                contentHeight += vSkip;
            else {
                int lineWidth = font.stringWidth(this.wrappedLines[i]);
                if(lineWidth > textWidth)
                    textWidth = lineWidth;
                contentHeight += rowHeight;
            }
        }
                
        return new int[] { textWidth, contentHeight };
    }
    
    /**
     * Returns the content height computed for the wrapped text, or the
     * default height if the text has not been wrapped yet.
     * 
     * @return the height of the content
     */
    public final int getHeight() {
        if(this.wrappedLines == null)
            return super.getHeight();
        return this.contentHeight;
    }

    // wrapping
    private static String[] wrapText(Font font, String text, int width) {
        if(text == null)
            return null;

        String[] linesArray;
        Vector linesList = new Vector();

        int lineStart = 0; // start index of the current line
        int searchOffset = 0; // index of the last non-space character
        int bestBreak = 0; // best breakpoint currently found
        // One 'O' width is held back as padding.
        int widthLimit = width - font.charWidth('O'); // leave some padding
        char[] chars = text.toCharArray(); // performance
        for(int i = 0; i < chars.length; ++i) {
            boolean spaceOrPunc = (chars[i] == '-' || chars[i] == '/'), 
                space = (chars[i] == ' '), 
                newLine = (chars[i] == '\n'),
                waiting = (chars[i] == '\r'), 
                blank = (newLine || waiting), 
                overflow = (font.charsWidth(chars, lineStart, i - lineStart) > widthLimit);
            if(blank || overflow) {
                // A line break ends the line at the break char; an overflow breaks at the last
                // space, '-' or '/' on this line, else at i-1, moving the last measured char to
                // the next line.
                int next = (blank ? i : (bestBreak > lineStart ? bestBreak : i-1));
                linesList.addElement(text.substring(lineStart, next).trim());
                if(blank) 
                    ++next;
                lineStart = next;
                // Only '\n' adds a half-row gap; "\r\n" therefore gives an empty full row and then
                // a gap.
                if(blank && newLine)
                    linesList.addElement(null);
            }
            if(spaceOrPunc)
                bestBreak = i + 1;
            if(space)
                bestBreak = searchOffset + 1;
            else
                searchOffset = i;
        }
        // The rest is always added, so even empty text yields one row.
        linesList.addElement(text.substring(lineStart).trim());
        linesArray = new String[linesList.size()];
        int i = 0;
        Enumeration elements = linesList.elements();
        while(elements.hasMoreElements())
            linesArray[i++] = (String) elements.nextElement();
        return linesArray;
    }
}
