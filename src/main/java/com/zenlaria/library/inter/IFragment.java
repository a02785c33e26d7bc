package com.zenlaria.library.inter;

public interface IFragment {
  /**
   * The only method implementers must supply; it takes no arguments.
   */
  void onRefresh();

}
