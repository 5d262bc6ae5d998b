/*
 * Wraps another RecyclerView adapter and shows fixed header views before its rows and footer views
 * after them. Positions are split three ways: headers first, then wrapped items, then footers.
 * getItemViewType encodes headers and footers as negative view types, and onCreateViewHolder
 * decodes those back into list indexes, while wrapped rows keep their own non-negative types. A
 * data observer on the wrapped adapter shifts its change notifications past the headers. Lifecycle
 * callbacks go to the wrapped adapter unless the holder is a HeaderFooterViewHolder.
 */
package calnonex.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView;

import app.ui.animation.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replace this only through setWrappedAdapter, so the data observer moves with it. It may be
     * null, and then only headers and footers are counted.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Kept by reference, not copied, so the caller's later edits to the list change the header
     * count directly.
     */
    public List<ExtendRecyclerView.FixedViewInfo> headers;
    public List<ExtendRecyclerView.FixedViewInfo> footers;
    /**
     * Set only while attached. wrapView uses it to get layout params from the current layout
     * manager.
     */
    public RecyclerView recyclerView;

    /**
     * Registered on the wrapped adapter. Each callback re-announces the change with positions
     * moved past the headers; for example, with 3 headers an insert at wrapped position 0 is
     * announced at position 3.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + HeaderFooterAdapter.this.getHeaderCount(), itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + HeaderFooterAdapter.this.getHeaderCount(), itemCount);
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Example: moving 1 item from 2 to 5 with 3 headers announces a change of |2-5|+1 = 4
            // rows starting at min(2,5)+3 = 5.
            int headerCount = HeaderFooterAdapter.this.getHeaderCount();
            // Reported as a range change rather than a move, over every row from the earlier of the
            // two shifted positions to the end of the moved items at the later one.
            HeaderFooterAdapter.this.notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headerCount, Math.abs(fromPosition - toPosition) + itemCount);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + HeaderFooterAdapter.this.getHeaderCount(), itemCount);
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + HeaderFooterAdapter.this.getHeaderCount(), itemCount, payload);
        }
    };

    /**
     * Null lists become empty ones. setWrappedAdapter runs last, so its observer registration and
     * refresh happen once both lists are set.
     */
    public HeaderFooterAdapter(List<ExtendRecyclerView.FixedViewInfo> headers, List<ExtendRecyclerView.FixedViewInfo> footers, RecyclerView.Adapter adapter) {
        if(headers == null) {
            this.headers = new ArrayList<>();
        } else {
            this.headers = headers;
        }

        if(footers == null) {
            this.footers = new ArrayList<>();
        } else {
            this.footers = footers;
        }

        this.setWrappedAdapter(adapter);
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        int index;
        View contentView;
        // Footer types run from -2000 up to footerCount-2001, so adding 2000 gives the footer
        // index. With 2 headers, 5 items and 1 footer, position 7 has type 7-2000-2-5 = -2000 and
        // maps to footers.get(0). Footer types are tested first because they would also pass the
        // header test below.
        if(viewType < this.getFooterCount() - 2000) {
            index = viewType + 2000;
            contentView = this.wrapView(this.footers.get(index).view);
            holder = new HeaderFooterViewHolder(contentView);
        } else if(viewType < this.getHeaderCount() - 1000) {
            index = viewType + 1000;
            contentView = this.wrapView(this.headers.get(index).view);
            holder = new HeaderFooterViewHolder(contentView);
        } else if(this.adapter != null){
            holder = this.adapter.onCreateViewHolder(viewGroup, viewType);
        }

        return holder;
    }

    public final View wrapView(@NonNull View v) {
        // Converting through the layout
        // manager gives params of its own type, so a staggered grid can later mark the row full
        // span.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            params = recyclerView.getLayoutManager().generateLayoutParams(params);
        }
        // A view can have only one parent, so it is detached first; otherwise adding it to a new
        // wrapper for a fresh holder would fail.
        DisplayUtils.removeFromParent(v);
        FrameLayout wrapView = new FrameLayout(v.getContext());
        wrapView.addView(v);
        wrapView.setLayoutParams(params);
        return wrapView;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Without a wrapped adapter nothing is bound here, so header and footer rows are not
        // marked full span either.
        if(this.adapter == null) {
            return;
        }

        int headerCount = this.getHeaderCount();
        if(position >= headerCount && position < this.adapter.getItemCount() + headerCount) {
            this.adapter.onBindViewHolder(holder, position - headerCount);
        } else {
            // Header and footer rows fill every span of a staggered grid. This relies on wrapView
            // having produced params of the layout manager's own type.
            ViewGroup.LayoutParams paramsObj = holder.itemView.getLayoutParams();
            if(paramsObj instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams)paramsObj).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(this.adapter == null) {
            // The base implementation forwards to the two-argument onBindViewHolder, which returns
            // at once when there is no wrapped adapter.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            int headerCount = this.getHeaderCount();
            if(position >= headerCount && position < this.adapter.getItemCount() + headerCount) {
                this.adapter.onBindViewHolder(holder, position - headerCount, payloads);
            } else {
                ViewGroup.LayoutParams paramsObj = holder.itemView.getLayoutParams();
                if(paramsObj instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams)paramsObj).setFullSpan(true);
                }
            }

        }
    }



    @Override
    public int getItemCount() {
        // Rows are counted as headers + wrapped items + footers, for example 2 + 5 + 1 = 8.
        return this.getHeaderCount() + this.getFooterCount() + (this.adapter != null?this.adapter.getItemCount():0);
    }

    public int getItemViewType(int position) {
        int wrappedCount = this.adapter != null?this.adapter.getItemCount():0;
        int headerCount;
        if(position < (headerCount = this.getHeaderCount())) {
            return position - 1000;
        } else if(headerCount <= position && position < headerCount + wrappedCount) {
            int type = this.adapter.getItemViewType(position - headerCount);
            // Wrapped types must be non-negative so they can never collide with the negative
            // header and footer types.
            if(type < 0) {
                throw new IllegalArgumentException("Your adapter\'s itemViewType must >= 0");
            } else {
                return type;
            }
        } else {
            return position - 2000 - headerCount - wrappedCount;
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.adapter;
    }

    public void setWrappedAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The observer leaves the old adapter first; otherwise that adapter's changes would still
        // be forwarded after the swap.
        if(this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(this.dataObserver);
        }

        this.adapter = adapter;
        if(this.adapter != null) {
            this.adapter.registerAdapterDataObserver(this.dataObserver);
        }

        // A full refresh is needed, since every row after the headers may now be different.
        this.notifyDataSetChanged();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Stored first, so headers wrapped from now on get params specific to the layout manager.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
        if(this.adapter != null) {
            this.adapter.onAttachedToRecyclerView(recyclerView);
        }

    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
        if(this.adapter != null) {
            this.adapter.onDetachedFromRecyclerView(recyclerView);
        }

    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Header and footer holders go to the base implementation, and other holders go to the
        // wrapped adapter. With no wrapped adapter the answer is false.
        return !HeaderFooterViewHolder.class.isInstance(holder)?this.adapter != null && this.adapter.onFailedToRecycleView(holder):super.onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if(!HeaderFooterViewHolder.class.isInstance(holder)) {
            if(this.adapter != null) {
                this.adapter.onViewAttachedToWindow(holder);
            }
        } else {
            super.onViewAttachedToWindow(holder);
        }

    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(!HeaderFooterViewHolder.class.isInstance(holder)) {
            if(this.adapter != null) {
                this.adapter.onViewDetachedFromWindow(holder);
            }
        } else {
            super.onViewDetachedFromWindow(holder);
        }

    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(!HeaderFooterViewHolder.class.isInstance(holder)) {
            if(this.adapter != null) {
                this.adapter.onViewRecycled(holder);
            }
        } else {
            super.onViewRecycled(holder);
        }

    }

    /**
     * Only headers can be removed here. The view is matched by identity, and when found it is
     * detached from its wrapper and the whole list is refreshed.
     */
    public boolean removeHeader(View view) {
        boolean result = false;
        if(this.headers.size() > 0) {
            result = this.removeFromList(view, this.headers);
            if(result) {
                DisplayUtils.removeFromParent(view);
                this.notifyDataSetChanged();
            }
        }
        return result;
    }

    public final boolean removeFromList(View view, List<ExtendRecyclerView.FixedViewInfo> fixViews) {
        // Returns right after the first removal, so the cached count never outruns the shrinking
        // list. Later duplicates of the same view remain.
        for(int i = 0, count = fixViews.size(); i < count; ++i) {
            if(fixViews.get(i).view == view) {
                fixViews.remove(i);
                return true;
            }
        }
        return false;
    }

    public int getHeaderCount() {
        return this.headers.size();
    }

    public int getFooterCount() {
        return this.footers.size();
    }

    /**
     * Marker type that the instanceof checks use to keep header and footer rows away from the
     * wrapped adapter.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
