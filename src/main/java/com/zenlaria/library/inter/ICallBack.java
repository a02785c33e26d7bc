package com.zenlaria.library.inter;

public interface ICallBack {
  /**
   * Varargs, so callers may pass any number of results, including none.
   */
  void OnBackResult(Object... results);
}
