/*
 * Wraps an adapter and lays out rows as: the refresh header when LRecyclerView has set one, then
 * the added header views in order, then the wrapped items. Every wrapped position is offset by
 * getHeadersCount, both when delegating type, id, creation and binding and when relaying the
 * wrapped adapter's change notifications through its observer. Header rows use the header view
 * itself as the holder's itemView, with a distinct view type per header so one header's holder is
 * never reused for another.
 */
package com.belrotec.android.yosemite.base.lrecyclerview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.base.lrecyclerview.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts the pull-to-refresh header (given by LRecyclerView) and the added
 * header views before its items. Changes the wrapped adapter reports are passed on at the shifted
 * positions.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A wrapped adapter using one of these types, or one handed out from TYPE_HEADER_BASE upward,
     * would get a header holder from onCreateViewHolder.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_HEADER_BASE = 10002;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    /**
     * Parallel to headerViews: index i holds the view type of headerViews[i].
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Only ever increases, so a type is never reused, even after removeHeaderView.
     */
    private int nextHeaderType = TYPE_HEADER_BASE;
    private int refreshHeaderType = TYPE_REFRESH_HEADER;
    private View refreshHeader;
    private OnItemClickListener onItemClickListener;

    @SuppressWarnings("unchecked")
    public LRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        this.innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        this.innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // e.g. with the refresh header and two added headers, a change at wrapped position
                // 0 is reported at position 3.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved block is relayed as one move per item, each shifted by the header count.
                int headers = getHeadersCount();
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers + i, toPosition + headers + i);
                }
            }
        });
    }

    void setRefreshHeader(View refreshHeader) {
        // Replacing the refresh header with a different view gives it a new type, so a pooled
        // holder still holding the old view is not reused for it.
        if (this.refreshHeader != null && this.refreshHeader != refreshHeader) {
            refreshHeaderType = nextHeaderType++;
        }
        this.refreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addHeaderView(View view) {
        // Null and already-added views are ignored, so a view appears at most once.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        headerTypes.add(nextHeaderType++);
        notifyDataSetChanged();
    }

    /**
     * Removes the added header views; the refresh header stays.
     */
    public void removeHeaderView() {
        if (headerViews.isEmpty()) {
            return;
        }
        headerViews.clear();
        headerTypes.clear();
        notifyDataSetChanged();
    }

    /**
     * Rows before the wrapped adapter's first item.
     */
    public int getHeadersCount() {
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. with the refresh header and two headers: position 0 is the refresh type, 1 and 2
        // map to headerTypes[0] and [1], and 3 asks the wrapped adapter about its position 0.
        int refreshCount = refreshHeader != null ? 1 : 0;
        if (position < refreshCount) {
            return refreshHeaderType;
        }
        if (position < getHeadersCount()) {
            return headerTypes.get(position - refreshCount);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        if (position < getHeadersCount()) {
            // Header rows have no stable id.
            return RecyclerView.NO_ID;
        }
        return innerAdapter.getItemId(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == refreshHeaderType && refreshHeader != null) {
            return new HeaderHolder(detach(refreshHeader));
        }
        // An unknown type, including one from a removed header, falls through to the wrapped
        // adapter.
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0 && headerIndex < headerViews.size()) {
            return new HeaderHolder(detach(headerViews.get(headerIndex)));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A view can have only one parent; removing it from the old one lets RecyclerView attach it
     * through the new holder.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list asks the wrapped adapter for a full bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Header rows are not bound; their views are set up by whoever created them.
        if (holder instanceof HeaderHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        if (onItemClickListener != null) {
            // This replaces any click listener the wrapped adapter set on itemView during its
            // bind.
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so rows inserted or removed since binding do
                // not shift the reported index.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition - getHeadersCount());
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Header holders do not belong to the wrapped adapter, so it hears only of its own
        // recycled holders.
        if (!(holder instanceof HeaderHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
