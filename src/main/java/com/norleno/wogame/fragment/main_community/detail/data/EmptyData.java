/*
 * Declares a class with no fields or methods of its own.
 */
package com.norleno.wogame.fragment.main_community.detail.data;

public class EmptyData {


}
