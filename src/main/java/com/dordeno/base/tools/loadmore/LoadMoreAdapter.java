/*
 * Base RecyclerView adapter that adds one footer row, a LoadingView, after the subclass's items
 * while hasMore is true, and asks an OnLoadMoreListener for more data when that footer shows. A
 * load is triggered in two ways: by binding the footer position, or by a touch release or cancel
 * when the last visible position is the footer. Either way the callback is posted to the footer
 * view and rechecked before it runs. loadState is the shared flag: startLoading sets it to 1,
 * which blocks further callbacks, and finishLoading sets it back to 0; both push the state to the
 * footer if it is still attached. No method here overrides onCreateViewHolder, getItemViewType or
 * onBindViewHolder, so the footer works only if the subclass's versions call createLoadingHolder,
 * getLoadMoreViewType and bindLoadingHolder.
 */
package com.dordeno.base.tools.loadmore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.base.tools.LoadingView;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * 加载更多的Adapter
 * 1. 使用方法：
 * Step 1. 自定义Adapter继承自LoadMoreAdapter
 * Step 2. 开始加载时调用startLoading，结束时调用finishLoading。
 * 2. 用法说明
 * 1）什么时候会触发加载更多。
 * a). 如果是列表，则每次处于屏幕可视区域必须有一个条目是{@link LoadMoreAdapter#bindLoadingHolder(RecyclerView.ViewHolder, int)}的，才会触发。
 * b). 如果没有触发，可以调用{@link LoadMoreAdapter#tryLoadMore}尝试手动触发
 * 2）调用{@link LoadMoreAdapter#finishLoading()} 即可以恢复到非加载的状态。
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreAdapter adapter);
    }

    /**
     * Subclass view types must not equal this value, or createLoadingHolder would build a footer
     * for them.
     */
    public static final int ITEM_VIEW_TYPE_LOADING = 0x7FFFFFFD;//2147483645

    // 0 表示未加载，1 表示正在加载
    private int loadState = 0;
    private boolean hasMore = true;
    /**
     * Weak references let the footer view and the list be collected while this adapter is still
     * held, and every reader checks get() for null first.
     */
    private WeakReference<LoadingView> footerRef;
    private WeakReference<RecyclerView> recyclerRef;

    private Context context;
    /**
     * Only its size is read, in getItemCount, and a null collection counts as zero items.
     */
    private Collection items;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapter(Context context, Collection items, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.items = items;
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * 用于在没拉到最后，手动触发调用
     * @param immediately true， 表示直接加载更多，不需要检测显示条目
     */
    public void tryLoadMore(boolean immediately) {
        // Nothing happens until a footer has been created at least once. It also does nothing
        // while a load is in progress or after the RecyclerView has been collected.
        if (null != footerRef) {
            View footerView = footerRef.get();
            if (footerView != null && loadState != 1) {
                RecyclerView recyclerView = recyclerRef != null ? recyclerRef.get() : null;
                if (recyclerView != null) {
                    boolean needLoadMore = immediately;
                    if (!needLoadMore) {
                        // Without immediately, only a LinearLayoutManager can detect the footer;
                        // this includes GridLayoutManager, which is a subclass. With any other
                        // layout manager, this path never requests a load.
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            int lastVisibleItemPos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                            if (lastVisibleItemPos != RecyclerView.NO_POSITION && isLoadMorePosition(lastVisibleItemPos)) {
                                //当最后一个可视条目是加载更多条目时，表示要出现到界面
                                needLoadMore = true;
                            }
                        }
                    }
                    if (!needLoadMore) {
                        return;
                    }
                    // Posting defers the callback out of the current layout or bind pass.
                    // dispatchLoadMore checks isShown and the loading state again at that later time.
                    footerView.post(() -> dispatchLoadMore(recyclerView));
                }
            }
        }
    }

    private void dispatchLoadMore(RecyclerView recyclerView) {
        // This does not change loadState itself, so until startLoading is called, a later bind or
        // touch can dispatch the same request again.
        if (null != loadMoreListener && loadState != 1 && recyclerView.isShown()) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerRef = new WeakReference<>(recyclerView);
        // The span lookup is installed only if the layout manager is already a grid when the
        // adapter attaches; a grid set later keeps its default span sizes.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return LoadMoreAdapter.this.getSpanSize(spanCount, position);
                }
            });
        }

        // setOnTouchListener replaces any touch listener the RecyclerView already had. onTouch
        // returns false, so scrolling and clicks still receive the event.
        recyclerView.setOnTouchListener((v, event) -> onTouch(v, event));
    }

    private boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            //在触摸事件后，出现加载更多，那就加载
            tryLoadMore(false);
        }
        return false;
    }

    /**
     * @return 加载更多的条目占满整行，其他条目占一格
     */
    protected int getSpanSize(int spanCount, int position) {
        // Example: with spanCount 3, the footer takes all 3 spans and sits alone on its row, while
        // each item takes 1.
        return isLoadMorePosition(position) ? spanCount : 1;
    }

    /**
     * 标记数据加载结束
     */
    public void finishLoading() {
        // If the footer is detached, only the field changes, and bindLoadingHolder applies the
        // state the next time the footer is bound.
        loadState = 0;
        LoadingView loadingView = footerRef != null ? footerRef.get() : null;
        //有父布局表示界面还显示
        if (loadingView != null && loadingView.getParent() != null) {
            loadingView.setLoadState(loadState);
        }
    }

    /**
     * 标记数据加载开始了
     */
    public void startLoading() {
        loadState = 1;
        LoadingView loadingView = footerRef != null ? footerRef.get() : null;
        //有父布局表示界面还显示
        if (loadingView != null && loadingView.getParent() != null) {
            loadingView.setLoadState(loadState);
        }
    }

    /**
     * It uses >= rather than ==, so any position at or past the footer slot counts. When hasMore
     * is false, no position is the footer.
     */
    private boolean isLoadMorePosition(int position) {
        // The last adapter position, counting the extra footer slot. With 10 items and hasMore,
        // getItemCount() is 11 and position 10 is the footer.
        return hasMore && position >= (getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        int extraCount = hasMore ? 1 : 0;
        return extraCount + (items == null ? 0 : items.size());
    }

    /**
     * Returns null rather than a view type for ordinary positions, so the subclass can fall back
     * to its own types; the Integer return type is what makes null possible.
     */
    protected Integer getLoadMoreViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_VIEW_TYPE_LOADING;
        }
        return null;
    }

    public RecyclerView.ViewHolder createLoadingHolder(View parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_LOADING) {
            LoadingView loadingView = new LoadingView(context);
            // An unmeasured parent (width 0) gets MATCH_PARENT; otherwise padding is removed. For
            // example, a width of 1080 with 16 padding on each side gives 1048.
            int width = parent.getMeasuredWidth() != 0 ? parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() : ViewGroup.LayoutParams.MATCH_PARENT;
            loadingView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Storing the new footer here is what lets tryLoadMore, startLoading and finishLoading
            // reach it.
            footerRef = new WeakReference<>(loadingView);
            //加载更多对应的ViewHolder
            return new RecyclerView.ViewHolder(loadingView){};
        }
        // Returns null for any other view type, leaving those to the subclass.
        return null;
    }

    protected boolean bindLoadingHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.itemView instanceof LoadingView) {
            LoadingView loadingView = (LoadingView) viewHolder.itemView;
            // RecyclerView may bind the footer position to a different holder than the one last
            // created, so the reference moves to whichever view is bound now.
            LoadingView form = footerRef != null ? footerRef.get() : null;
            //如果两次引用不相等
            if (form == null || form != loadingView) {
                footerRef = new WeakReference<>(loadingView);
            }
            RecyclerView recyclerView = recyclerRef != null ? recyclerRef.get() : null;
            if (recyclerView != null) {
                ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The width is reset on every bind from the list's current measured width minus
                // its padding.
                layoutParams.width = recyclerView.getMeasuredWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                loadingView.setLayoutParams(layoutParams);
            }
            // Applying loadState here picks up changes made by startLoading or finishLoading while
            // the footer was detached.
            loadingView.setLoadState(loadState);
        }
        //绑定到加载更多的位置时，直接尝试加载更多
        if (isLoadMorePosition(position)) {
            // Binding the footer position is treated as the footer coming into view, so the layout
            // check is skipped. The true result tells the subclass that this position was the
            // footer.
            tryLoadMore(true);
            return true;
        }
        return false;
    }
}
