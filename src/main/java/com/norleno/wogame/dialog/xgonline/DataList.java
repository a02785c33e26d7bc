/*
 * Wraps a list of OnlineData entries in one package-visible field, with no accessors.
 */
package com.norleno.wogame.dialog.xgonline;

import java.util.List;

public class DataList {

    List<OnlineData> data;

}
