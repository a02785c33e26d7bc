/*
 * Declares an empty class with no fields or methods.
 */
package com.norleno.wogame.fragment.main_mine.download;

public class DownLoadData {
}
