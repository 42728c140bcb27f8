// Stand-in for Alibaba vlayout (com.alibaba.android:vlayout, not served by a registry).
package com.alibaba.android.vlayout;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One RecyclerView adapter made of sub-adapters laid end to end. Each sub-adapter's view types
 * are mapped to view types of their own: with hasConsistItemType, sub-adapters of the same class
 * share them (and their recycled views), otherwise each sub-adapter has its own. The layout
 * manager gets the span sizes the sub-adapters' LayoutHelpers ask for (see VirtualLayoutManager).
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final VirtualLayoutManager mLayoutManager;
    private final boolean mHasConsistItemType;
    private final List<Pair<RecyclerView.AdapterDataObserver, Adapter>> mAdapters = new ArrayList<>();

    /** (owner, sub-adapter view type) to view type; never reused, as recycled views keep theirs. */
    private final Map<List<Object>, Integer> mViewTypes = new HashMap<>();
    /** View type to the sub-adapter that last asked for it, and its own view type. */
    private final SparseArray<Pair<Adapter, Integer>> mTypeOwners = new SparseArray<>();

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mHasConsistItemType = hasConsistItemType;
        // Item widths here come only from a grid span lookup on a GridLayoutManager. In vlayout,
        // VirtualLayoutManager is a linear layout manager that passes the layout of each range of
        // items to that sub-adapter's LayoutHelper. Here, any helper that is not a
        // GridLayoutHelper only gives each of its items one full-width row, and only a grid's span
        // count and auto-expand flag take effect.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeOf(position);
            }
        });
    }

    public void addAdapter(Adapter adapter) {
        int start = getItemCount();
        Slot slot = new Slot(adapter, adapter.onCreateLayoutHelper());
        adapter.registerAdapterDataObserver(slot);
        mAdapters.add(Pair.<RecyclerView.AdapterDataObserver, Adapter>create(slot, adapter));
        updateSpanCount();
        notifyItemRangeInserted(start, adapter.getItemCount());
    }

    public void clear() {
        for (Pair<RecyclerView.AdapterDataObserver, Adapter> pair : mAdapters) {
            pair.second.unregisterAdapterDataObserver(pair.first);
        }
        mAdapters.clear();
        updateSpanCount();
        notifyDataSetChanged();
    }

    /** The position within its own sub-adapter, or -1. */
    public int findOffsetPosition(int position) {
        Pair<RecyclerView.AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        return pair == null ? -1 : position - ((Slot) pair.first).start();
    }

    /** The sub-adapter holding position (second) with its observer (first), or null. */
    public Pair<RecyclerView.AdapterDataObserver, Adapter> findAdapterByPosition(int position) {
        if (position < 0) return null;
        int start = 0;
        for (Pair<RecyclerView.AdapterDataObserver, Adapter> pair : mAdapters) {
            int end = start + pair.second.getItemCount();
            if (position < end) return pair;
            start = end;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Pair<RecyclerView.AdapterDataObserver, Adapter> pair : mAdapters) {
            count += pair.second.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Pair<RecyclerView.AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        if (pair == null) return RecyclerView.INVALID_TYPE;
        Adapter adapter = pair.second;
        int subType = adapter.getItemViewType(position - ((Slot) pair.first).start());
        Object owner = mHasConsistItemType ? adapter.getClass() : pair.first;
        List<Object> key = Arrays.asList(owner, subType);
        Integer viewType = mViewTypes.get(key);
        if (viewType == null) {
            viewType = mViewTypes.size();
            mViewTypes.put(key, viewType);
        }
        mTypeOwners.put(viewType, Pair.create(adapter, subType));
        return viewType;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Pair<Adapter, Integer> owner = mTypeOwners.get(viewType);
        return owner.first.onCreateViewHolder(parent, owner.second);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        Pair<RecyclerView.AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        if (pair == null) return;
        pair.second.onBindViewHolder(holder, position - ((Slot) pair.first).start(), payloads);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) adapter.onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        return adapter != null && adapter.onFailedToRecycleView(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) adapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        Adapter adapter = ownerOf(holder);
        if (adapter != null) adapter.onViewDetachedFromWindow(holder);
    }

    private Adapter ownerOf(RecyclerView.ViewHolder holder) {
        Pair<Adapter, Integer> owner = mTypeOwners.get(holder.getItemViewType());
        return owner == null ? null : owner.first;
    }

    /** The span count is the least common multiple of the grid sizes (1 with no grid). */
    private void updateSpanCount() {
        int spans = 1;
        for (Pair<RecyclerView.AdapterDataObserver, Adapter> pair : mAdapters) {
            LayoutHelper helper = ((Slot) pair.first).helper;
            if (helper instanceof GridLayoutHelper) {
                int n = ((GridLayoutHelper) helper).getSpanCount();
                spans = spans / gcd(spans, n) * n;
            }
        }
        if (mLayoutManager.getSpanCount() != spans) mLayoutManager.setSpanCount(spans);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private int spanSizeOf(int position) {
        int total = mLayoutManager.getSpanCount();
        Pair<RecyclerView.AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
        if (pair == null || !(((Slot) pair.first).helper instanceof GridLayoutHelper)) return total;
        GridLayoutHelper grid = (GridLayoutHelper) ((Slot) pair.first).helper;
        int n = grid.getSpanCount();
        int offset = position - ((Slot) pair.first).start();
        int count = pair.second.getItemCount();
        int inLastRow = count % n;
        if (grid.isAutoExpand() && inLastRow != 0 && offset >= count - inLastRow) {
            // the k items of the last row split the row as evenly as whole spans allow
            int i = offset - (count - inLastRow);
            return total * (i + 1) / inLastRow - total * i / inLastRow;
        }
        return total / n;
    }

    /** A sub-adapter's place in this adapter; it passes the sub-adapter's changes on. */
    private final class Slot extends RecyclerView.AdapterDataObserver {
        final Adapter adapter;
        final LayoutHelper helper;

        Slot(Adapter adapter, LayoutHelper helper) {
            this.adapter = adapter;
            this.helper = helper;
        }

        int start() {
            int start = 0;
            for (Pair<RecyclerView.AdapterDataObserver, Adapter> pair : mAdapters) {
                if (pair.first == this) return start;
                start += pair.second.getItemCount();
            }
            return start;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(start() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(start() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1) {
                notifyItemMoved(start() + fromPosition, start() + toPosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /** A sub-adapter; its items are laid out as its LayoutHelper says. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
