/*
 * Adds nothing to HotBaseData; the class serves only as a separate type.
 */
package com.norleno.wogame.fragment.main_community.hot.info;

public class HotThreeInfo extends HotBaseData {
}
