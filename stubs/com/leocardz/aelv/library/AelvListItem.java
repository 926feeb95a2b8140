// Stand-in for Aelv, an expanding list view library that is not served here: a small working replacement.
// An item is collapsed or open; the wrap of the holder that shows it gets the matching height.
package com.leocardz.aelv.library;

public class AelvListItem {
    private int collapsedHeight;
    private int expandedHeight;
    boolean open;
    AelvListViewHolder holder;

    public void setUp(int collapsedHeight, int expandedHeight, boolean isOpen) {
        this.collapsedHeight = collapsedHeight;
        this.expandedHeight = expandedHeight;
        this.open = isOpen;
    }

    public boolean isOpen() {
        return open;
    }

    int height() {
        return open ? expandedHeight : collapsedHeight;
    }

    public void setHolder(AelvListViewHolder holder) {
        this.holder = holder;
        if (holder.viewWrap != null) {
            holder.viewWrap.getLayoutParams().height = height();
            holder.viewWrap.requestLayout();
        }
    }
}
