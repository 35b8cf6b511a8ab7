/*
 * A fragment with no view of its own, shown as a blank page.
 */
package com.galvimex.andsportfive.fragment;

import androidx.fragment.app.Fragment;

/**
 * A blank page.
 */
public class EmptyFragment extends Fragment {

  public static EmptyFragment newInstance() {
    return new EmptyFragment();
  }
}
