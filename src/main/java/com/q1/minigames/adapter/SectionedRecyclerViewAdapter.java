/*
 * Flattens a two-level list of sections into RecyclerView's single run of positions. rowsInSection
 * sizes each section, and locate walks the sections to turn a flat position into a section and an
 * index within it. getItemViewType and onBindViewHolder both rely on that mapping, and
 * onCreateViewHolder sends the three fixed view types to the subclass factories. Nothing is
 * cached, so the subclass counts are read again on every call and must match what the list last
 * announced.
 */
package com.q1.minigames.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose rows are grouped into sections: each section is a header row, its
 * item rows and, where hasFooterInSection says so, a footer row. Subclasses bind items by
 * (section, position inside the section).
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The factories receive these same values as their viewType argument.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    private int rowsInSection(int section) {
        // The leading 1 is the header, which every section has even with zero items, so a section
        // of 3 items plus a footer takes 5 rows.
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    /**
     * Returns {section, index}: index -1 is the header, 0..n-1 the items, n the footer.
     */
    private int[] locate(int position) {
        int sections = getSectionCount();
        // Cost grows with the number of sections on every lookup. For sections of 5 and 3 rows,
        // position 6 first skips section 0 (6-5=1), then lands in section 1 at index 1-1=0, its
        // first item.
        for (int s = 0; s < sections; s++) {
            int rows = rowsInSection(s);
            if (position < rows) {
                return new int[]{s, position - 1};
            }
            position -= rows;
        }
        // Reached when the position is at or past getItemCount.
        throw new IndexOutOfBoundsException("position " + position);
    }

    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    public boolean isSectionFooterPosition(int position) {
        int[] at = locate(position);
        // The footer's index equals the item count n, one past the last item at n-1.
        return hasFooterInSection(at[0]) && at[1] == getItemCountForSection(at[0]);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += rowsInSection(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindSectionHeaderViewHolder((H) holder, at[0]);
        } else if (hasFooterInSection(at[0]) && at[1] == getItemCountForSection(at[0])) {
            onBindSectionFooterViewHolder((F) holder, at[0]);
        } else {
            // These casts are unchecked; they hold only while each factory returns the holder type
            // that is bound for its view type.
            onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }
}
