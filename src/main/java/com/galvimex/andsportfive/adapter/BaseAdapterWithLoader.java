package com.galvimex.andsportfive.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that asks for the next page when its last item is bound.
 */
public abstract class BaseAdapterWithLoader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface OnPaginationListener {
    void onPagination();
  }

  /**
   * Set while a page is requested; subclasses clear it when data arrives, stopLoading when it fails.
   */
  protected boolean mIsLoading;

  /**
   * Set by subclasses when no further page exists.
   */
  protected boolean mIsReachedEnd;

  private OnPaginationListener mPaginationListener;

  public void setPaginationListener(OnPaginationListener listener) {
    mPaginationListener = listener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position == getItemCount() - 1 && mPaginationListener != null && !mIsLoading && !mIsReachedEnd
        && getItemCount() < getLimitCount()) {
      mIsLoading = true;
      mPaginationListener.onPagination();
    }
  }

  /**
   * Clears the flag after a failed page, so the last item asks for it again when bound.
   */
  public void stopLoading() {
    mIsLoading = false;
  }

  public int getItemsPerPageCount() {
    return 20;
  }

  /**
   * No page is requested once the adapter holds this many items.
   */
  public int getLimitCount() {
    return Integer.MAX_VALUE;
  }
}
