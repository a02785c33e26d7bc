/*
 * A subclass of HotBaseData that adds no members and inherits everything from it.
 */
package com.norleno.wogame.fragment.main_community.detail.data;

import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;

public class HeadData extends HotBaseData {
}
