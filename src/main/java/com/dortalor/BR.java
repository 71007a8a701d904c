package com.dortalor;

/**
 * Ids of the bindable variables of the app's data-binding layouts, as the binding classes use them
 * (setVariable, notifyPropertyChanged). Id 2 is held by no variable of these layouts.
 */
public class BR {
  public static final int _all = 0;

  public static final int position = 1;

  public static final int viewModel = 3;
}
