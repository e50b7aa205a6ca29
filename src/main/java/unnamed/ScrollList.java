/*
 * Scrollable vertical list for a device screen. The paint, key and pointer handlers all read the
 * same cached geometry: itemOffsets holds each item's top in content coordinates plus a final
 * total-height slot, and scrollOffset is the content y shown at the top of the view. Any change to
 * geometry sets layoutDirty, and paint then calls relayout, which keeps the focused item at the
 * same screen position. Up and down keys and taps on the scroll bar go through moveSelection;
 * other taps hit-test the items and forward the press to the item hit.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of Widget items with its own focus and scroll offset. Item geometry is
 * cached in itemOffsets and itemWidths, and is rebuilt when layoutDirty is set or the cache is
 * null.
 */
public abstract class ScrollList extends DeviceScreen
{
    /**
     * Items in display order; after a layout, each index matches a slot in itemOffsets and
     * itemWidths.
     */
    Vector items = new Vector();
    /**
     * -1 means nothing is focused. Any layout sets it to 0, and a pointer press that hits no item
     * sets it back to -1.
     */
    private int focusIndex = -1;
    /**
     * Serves as both the left inset and the top of the first item. spacing copies its value of 5.
     */
    private int inset = 5;
    /**
     * Vertical gap added below every item, so an item's bottom is the next item's offset minus
     * this value.
     */
    int spacing = inset;
    /**
     * Content y shown at the top of the view, ranging from 0 up to the total height minus the
     * content height.
     */
    private int scrollOffset = 0;
    private int[] itemWidths = null;
    private int[] itemOffsets = null;
    /**
     * Set by every change that can alter geometry. Only paint clears it, so until then each
     * hasOverflow call lays the items out again.
     */
    public boolean layoutDirty;
    
    public final void deactivateItems()
    {
        // Hides every item before the base screen deactivates.
        for (Enumeration enumeration = items.elements(); enumeration.hasMoreElements();)
        {
            Widget textitem;
            (textitem = (Widget)enumeration.nextElement()).setVisible(false);
        }

        super.deactivateItems();
    }

    public final void addItem(Widget item)
    {
        // Layout is deferred: the new item has no offset until the next paint or hasOverflow call.
        layoutDirty = true;
        items.addElement(item);
    }

    public final Widget getItem(int i)
    {
        // An out-of-range index, including -1 for no focus, returns null instead of throwing.
        Widget textitem = null;
        if (i >= 0 && i < items.size())
            textitem = (Widget)items.elementAt(i);
        return textitem;
    }

    public final int getSelectedIndex()
    {
        // No focus reports as 0, so callers cannot tell it apart from the first item.
        if (focusIndex < 0)
            return 0;
        else
            return focusIndex;
    }
    
    public final void setSelectedIndex(int i)
    {
        if (i >= 0 && i < items.size())
        {
            focusIndex = i;
            if (itemOffsets == null)
                layoutItems(UiManager.getStyles(), getWidth(), getContentHeight());
            // Puts the item's top one spacing below the view top. The first item scrolls fully to
            // 0 instead, which keeps the leading inset visible.
            if (i == 0)
                scrollOffset = 0;
            else
                scrollOffset = itemOffsets[i] - spacing;

            int maxOffset;
            // maxOffset is the largest allowed scroll; zero or less means everything fits.
            // Example: offsets {5, 30, 65} and content height 40. Selecting item 1 gives 30 - 5 =
            // 25, and the limit 65 - 40 = 25 leaves it at 25.
            if ((maxOffset = itemOffsets[itemOffsets.length - 1] - getContentHeight()) <= 0)
            {
                scrollOffset = 0;
                return;
            }
            if (scrollOffset > maxOffset)
                scrollOffset = maxOffset;
            return;
        }
        else
        {
            throw new IndexOutOfBoundsException(String.valueOf(i));
        }
    }
    
    public final void selectItem(Widget item)
    {
        // Matches by identity (==), not equals. An item that is not in the list leaves the
        // selection unchanged.
        int i = 0;
        for (Enumeration enumeration = items.elements(); enumeration.hasMoreElements();)
        {
            if ((Widget)enumeration.nextElement() == item)
                break;
            i++;
        }

        if (i < items.size())
            setSelectedIndex(i);
    }

    protected final synchronized void paint(Graphics g)
    {
        // Stale geometry is rebuilt before drawing; relayout also recomputes scrollOffset around
        // the focused item.
        if (layoutDirty)
        {
            relayout();
            layoutDirty = false;
        }
        Theme textlayout = UiManager.getStyles();
        int contentHeight = getContentHeight();
        // The scroll bar gets the base screen's full width, the total content height and the
        // current offset.
        if (hasOverflow())
        {
            int scrollWidth = super.getWidth();
            int totalHeight = itemOffsets[itemOffsets.length - 1];
            UiManager.getStyles().drawScrollBar(g, 0, 0, scrollWidth, contentHeight, totalHeight, scrollOffset);
        }
        int width = getWidth();
        int visibleEnd = scrollOffset + contentHeight;
        Enumeration enumeration = items.elements();
        int j = 0;
        // itemOffsets has one more slot than the items it was built for, so this loop visits each
        // of those items once.
        while (j < itemOffsets.length - 1) 
        {
            Widget textitem = (Widget)enumeration.nextElement();
            int k = itemOffsets[j];
            int l = itemOffsets[j + 1] - spacing;
            // Items lying wholly below or wholly above the view are hidden. The rest are drawn at
            // screen y = top - scrollOffset, but only if their rectangle meets the clip, and the
            // focused one gets the focus flag.
            if (k >= visibleEnd)
                textitem.setVisible(false);
            else
            if (l <= scrollOffset)
            {
                textitem.setVisible(false);
            } 
            else 
            {
                textitem.setVisible(true);
                int i1 = inset;
                int j1 = k - scrollOffset;
                int k1 = l - k;
                if (DeviceScreen.isVisibleRect(g, i1, j1, width, k1))
                    textitem.paintInto(g, textlayout, this, i1, j1, width, k1, j == focusIndex);
            }
            j++;
        }
    }

    public final int getWidth()
    {
        // Subtracts the insets on both sides, plus 6 pixels for the scroll bar when content
        // overflows. Example: a 240-pixel screen gives 230, or 224 with a scroll bar.
        int width = super.getWidth() - 2 * inset;
        if (hasOverflow())
            width -= 6;
        return width;
    }

    /**
     * Returns whether the total content height exceeds the view, laying out first when geometry is
     * missing or dirty. Items are first measured at full width. Only when that fresh pass
     * overflows are they measured again 6 pixels narrower, which matches the width getWidth
     * reports.
     */
    private synchronized boolean hasOverflow()
    {
        int contentHeight = getContentHeight();
        int width = super.getWidth() - 2 * inset;
        boolean flag = false;
        Theme textlayout = UiManager.getStyles();
        if (layoutDirty || itemOffsets == null)
        {
            layoutItems(textlayout, width, contentHeight);
            flag = true;
        }
        if (itemOffsets[itemOffsets.length - 1] > contentHeight)
        {
            // lay out again, leaving room for the scroll bar
            if (flag)
                layoutItems(textlayout, width - 6, contentHeight);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Keeps the anchor item (the focused item, else the first) at the same screen y across a
     * layout change. Example: an anchor at offset 100 with scrollOffset 70 sits at y 30; if it
     * moves to 120, scrollOffset becomes 90. The restored value is not clamped, and an anchor of 0
     * simply starts at the top.
     */
    private synchronized void relayout()
    {
        int anchor = 0;
        int offset = 0;
        if (itemOffsets != null)
        {
            anchor = focusIndex < 0 ? 0 : focusIndex;
            offset = itemOffsets[anchor] - scrollOffset;
        }
        itemWidths = null;
        itemOffsets = null;
        scrollOffset = 0;
        // Called for its side effect of rebuilding itemOffsets and itemWidths.
        hasOverflow();
        if (anchor != 0)
        {
            focusIndex = anchor;
            scrollOffset = itemOffsets[anchor] - offset;
        }
    }

    /**
     * Measures each item with getPreferredSize at the given width and height, using index 0 of the
     * result as the width and index 1 as the height. Items stack downward from inset, each
     * followed by spacing. Example: heights 20 and 30 give offsets {5, 30, 65}, and the last slot
     * holds the total.
     */
    private synchronized void layoutItems(Theme layout, int visible, int cut)
    {
        itemWidths = new int[items.size() + 1];
        itemOffsets = new int[itemWidths.length];
        int offset = inset;
        Enumeration enumeration = items.elements();
        for (int p = 0; enumeration.hasMoreElements();)
        {
            itemOffsets[p] = offset;
            int preferredSize[] = ((Widget)enumeration.nextElement()).getPreferredSize(layout, visible, cut);
            itemWidths[p] = preferredSize[0];
            offset += preferredSize[1] + spacing;
            p++;
        }

        // Any layout gives focus to the first item if none was set.
        if (focusIndex < 0)
            focusIndex = 0;
        itemOffsets[itemOffsets.length - 1] = offset;
    }

    /**
     * Moves focus one step, preferring the nearest focusable item but never going much more than a
     * page (9/10 of the content height) past the view. It then scrolls by at most one page to
     * bring the new item into view.
     */
    private void moveSelection(boolean scrolldown)
    {
        if (itemOffsets == null)
            hasOverflow();
        if (items.size() == 0)
            return;
        int contentHeight = getContentHeight();
        int totalOffset = itemOffsets[itemOffsets.length - 1] - contentHeight;
        int offsetEnd = scrollOffset + contentHeight;
        // Example: a 200-pixel view gives a 180-pixel page.
        int pageJump = contentHeight * 9 / 10;
        int beforeSelected = focusIndex;
        int index;
        // Down: the limit is a page past the view bottom, or past the view top when nothing is
        // focused. The first focusable item whose bottom is within the limit wins. An item
        // crossing the limit stops the search at the previous item, or at itself if the previous
        // one is already focused, so focus advances while items remain. Running past the end
        // selects the last item.
        if (scrolldown)
        {
            int limit;
            if (focusIndex < 0)
                limit = scrollOffset;
            else
                limit = scrollOffset + getContentHeight();
            limit = limit + pageJump;
            int n = items.size();
            int i = focusIndex + 1;
            while (true)
            {
                if (i >= n)
                {
                    index = n - 1;
                    break;
                }
                int itemOffset = itemOffsets[i + 1];
                if (itemOffset > limit)
                {
                    index = i - 1 == focusIndex ? i : i - 1;
                    break;
                }
                Widget textitem = getItem(i);
                if (textitem.isFocusable())
                {
                    index = i;
                    break;
                }
                i++;
            }
        } else
        {
            // Up mirrors this, with the limit set a page above the view top. If the search reaches
            // no item, it falls back to item 0, and it also selects 0 when focus starts at item 0
            // or nothing is focused.
            index = 0;
            if (focusIndex > 0)
            {
                int limit = scrollOffset - pageJump;
                for (int i = focusIndex - 1; i >= 0; i--)
                {
                    int itemOffset = itemOffsets[i];
                    if (itemOffset < limit)
                    {
                        index = i + 1 == focusIndex ? i : i + 1;
                        break;
                    }
                    Widget textitem = getItem(i);
                    if (textitem.isFocusable())
                    {
                        index = i;
                        break;
                    }
                }
            }
        }
        focusIndex = index;

        // Down: if the old item ran past the view bottom, scroll a full page. If the new item lies
        // strictly inside the view, stay put. Otherwise, scroll by the distance from the old
        // item's end slot to the new one's.
        if (hasOverflow())
        {
            int delta;
            int afterOffset;
            if (scrolldown)
            {
                afterOffset = itemOffsets[beforeSelected + 1];
                if (afterOffset > offsetEnd)
                {
                    delta = pageJump;
                } else
                {
                    int selOffset = itemOffsets[focusIndex];
                    int selEnd = itemOffsets[focusIndex + 1];
                    if (selOffset > scrollOffset && selEnd < offsetEnd)
                        delta = 0;
                    else
                        delta = selEnd - afterOffset;
                }
            } else
            {
                // With no focus before, the view top stands for the old item.
                afterOffset = beforeSelected < 0 ? scrollOffset : itemOffsets[beforeSelected];
                // Up: scroll a page if the old item's top was above the view, scroll to the very
                // top for item 0, and otherwise scroll just enough to bring the new item's top,
                // less spacing, to the view top.
                if (afterOffset < scrollOffset)
                {
                    delta = pageJump;
                } else
                if (focusIndex == 0)
                {
                    delta = scrollOffset;
                } else
                {
                    int selEnd = itemOffsets[focusIndex] - spacing;
                    delta = scrollOffset - selEnd;
                    if (selEnd >= scrollOffset)
                        delta = 0;
                }
            }
            // The step is capped at a page, negated for up, then clamped to 0..totalOffset.
            // Example: with 180-pixel pages, moving up to item 0 from scrollOffset 300 only
            // reaches 120.
            if (delta > pageJump)
                delta = pageJump;
            if (!scrolldown)
                delta = -delta;
            scrollOffset += delta;
            if (scrollOffset < 0)
                scrollOffset = 0;
            else
            if (scrollOffset > totalOffset)
                scrollOffset = totalOffset;
        }
        enableFullScreen();
    }

    public final void setFullScreen(boolean state)
    {
        super.setFullScreen(state);
        // Marks geometry stale so the next paint measures the items again; setStatus and setTitle
        // do the same.
        layoutDirty = true;
    }

    public void setStatus(String leftText, String rightText)
    {
        super.setStatus(leftText, rightText);
        layoutDirty = true;
    }

    public void setTitle(String str)
    {
        super.setTitle(str);
        layoutDirty = true;
    }

    protected void onKeyPressed(int keyCode)
    {
        // The focused item sees the key before the list uses up or down to move focus. With no
        // focus, getItem returns null and this step is skipped.
        Widget textitem = getItem(focusIndex);
        if (textitem != null)
            textitem.onKey(keyCode);
        // Key codes are compared with negated Canvas game-action constants.
        if (keyCode == -Canvas.UP)	// ylös scrollaus
        {
         	moveSelection(false);	
        } else
        if (keyCode == -Canvas.DOWN)
            moveSelection(true);
        super.onKeyPressed(keyCode);
    }

    protected final void onKeyHeld(int i)
    {
        getItem(focusIndex);
        super.onKeyHeld(i);
    }

    protected final void onKeyReleased(int i)
    {
        getItem(focusIndex);
        super.onKeyReleased(i);
    }

    protected final void onPointerPressed(int x, int y)
    {
        boolean consumed = false;
        if (hasOverflow())
            if (x >= displayable.getWidth() - 6)
            {
                consumed = true;
                int contentHeight = getContentHeight();
                int itemOffset = itemOffsets[itemOffsets.length - 1];
                int totalItemHeight = itemOffset - contentHeight;
                // Thumb size follows the visible share of the content, with a 12-pixel minimum,
                // and its top scales with scrollOffset over the maximum scroll. Example: view 200
                // and total 800 give a thumb of 50 and a maximum scroll of 600. At scrollOffset
                // 300 the thumb top is 0.5 x 150 = 75, so taps above y 100 move up and the rest
                // move down.
                long thumbSizeRaw = SettingsManager.roundToLong((double) contentHeight * ((double) contentHeight / (double) itemOffset));
                int thumbSize = Math.max((int) thumbSizeRaw, 12);
                int halfThumb = thumbSize / 2;
                long thumbTopRaw = SettingsManager.roundToLong((double) scrollOffset / (double) totalItemHeight * (contentHeight - halfThumb * 2));
                if (y < halfThumb + (int) thumbTopRaw)
                    moveSelection(false);
                else
                    moveSelection(true);
            }
        if (!consumed)
        {
            int clickY = y;
            int hit = -1;
            // Hit-testing uses content coordinates, and the walk stops at the first item whose
            // successor starts below the tap. A tap in the spacing, or beyond an item's measured
            // width, hits nothing.
            int absoluteY = scrollOffset + clickY;
            for (int index = 0; index < itemOffsets.length - 1; index++)
            {
                int currentItemStart = itemOffsets[index];
                int nextItemStart = itemOffsets[index + 1];
                int currentItemEnd = nextItemStart - spacing;
                int itemLeft = inset;
                int itemRight = itemLeft + itemWidths[index];
                if (absoluteY >= currentItemStart && absoluteY < currentItemEnd && x >= itemLeft && x < itemRight)
                    hit = index;
                if (absoluteY < nextItemStart)
                    break;
            }

            // A miss clears focus to -1. The item hit gets coordinates relative to its originX and
            // originY fields, with y taken from the screen tap rather than the content position.
            focusIndex = hit;
            Widget ti = getItem(focusIndex);
            if (ti != null)
            {
                int relX = x - ti.originX;
                int relY = clickY - ti.originY;
                ti.onPointer(relX, relY);
            }
        }
        super.onPointerPressed(x, y);
    }

    protected final void onPointerDragged(int i, int j)
    {
        getItem(focusIndex);
        super.onPointerDragged(i, j);
    }

    protected final void onPointerReleased(int i, int j)
    {
        getItem(focusIndex);
        super.onPointerReleased(i, j);
    }
}
