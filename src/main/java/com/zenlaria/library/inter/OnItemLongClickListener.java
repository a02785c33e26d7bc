package com.zenlaria.library.inter;

public interface OnItemLongClickListener {
  /**
   * The pressed item arrives as a String, not a position or view.
   */
  void onLongClick(String item);
}
