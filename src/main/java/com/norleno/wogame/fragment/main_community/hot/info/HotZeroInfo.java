package com.norleno.wogame.fragment.main_community.hot.info;

/**
 * Adds no fields; HotZeroBinder is registered against this exact type.
 */
public class HotZeroInfo extends HotBaseData {
}
