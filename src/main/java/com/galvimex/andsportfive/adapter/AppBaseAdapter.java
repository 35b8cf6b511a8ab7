/*
 * Adapts a list set through setData and leaves row creation and binding to subclasses.
 */
package com.galvimex.andsportfive.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; subclasses create and bind the rows.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

  private List<T> mData;

  public void setData(List<T> data) {
    // The caller's list is kept, not copied, and notifyDataSetChanged makes the list ask for
    // counts and rows again.
    mData = data;
    notifyDataSetChanged();
  }

  public List<T> getData() {
    return mData;
  }

  @Override
  public int getCount() {
    return mData != null ? mData.size() : 0;
  }

  @Override
  public T getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // newView runs only when no recycled row is passed in, but bindView runs on every call, so
    // bindView must set everything a recycled row could carry over.
    final View view = convertView != null ? convertView : newView(position, parent);
    bindView(position, view, getItem(position));
    return view;
  }

  protected abstract View newView(int position, ViewGroup parent);

  protected abstract void bindView(int position, View view, T item);
}
