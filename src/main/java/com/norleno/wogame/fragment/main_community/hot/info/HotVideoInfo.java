package com.norleno.wogame.fragment.main_community.hot.info;

/**
 * Adds no fields; HotVideoBinder is registered against this exact type.
 */
public class HotVideoInfo extends HotBaseData {
}
