/*
 * A LinearLayout acting as a single-choice bar: each added child gets one shared click listener, a
 * click on an enabled child calls select, and select sets every child's selected state by id and
 * reports to the listener.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar of buttons of which one is selected. Clicking an enabled button selects it.
 */
public class ButtonBar extends LinearLayout {

  public interface OnSelectedChangeListener {
    void onSelectedChange(View view, int selectedId);
  }

  private OnSelectedChangeListener mOnSelectedChangeListener;

  /**
   * Stays View.NO_ID until select runs; select stores any id, even one that no child has.
   */
  private int mSelectedId = View.NO_ID;

  private final OnClickListener mOnChildClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (v.isEnabled()) {
        select(v.getId());
      }
    }
  };

  public ButtonBar(Context context) {
    super(context);
  }

  public ButtonBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // Replaces the child's own click listener; a listener set on the child later takes it out of
    // the bar's selection.
    child.setOnClickListener(mOnChildClickListener);
  }

  public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
    mOnSelectedChangeListener = listener;
  }

  /**
   * Selects the child with this id, unselects the others and tells the listener.
   */
  public void select(int childId) {
    mSelectedId = childId;
    View selected = null;
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      final boolean isSelected = child.getId() == childId;
      child.setSelected(isSelected);
      if (isSelected) {
        selected = child;
      }
    }
    if (mOnSelectedChangeListener != null) {
      // Called even when the id is unchanged; selected is null when no child has the id.
      mOnSelectedChangeListener.onSelectedChange(selected, childId);
    }
  }

  public int getSelectedId() {
    return mSelectedId;
  }
}
