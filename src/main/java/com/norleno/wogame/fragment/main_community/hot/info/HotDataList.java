/*
 * Holds the hot post list, typed as HotBaseData so that its subclasses can share one list.
 */
package com.norleno.wogame.fragment.main_community.hot.info;

import java.util.List;

/**
 * 热门信息对象
 */
public class HotDataList {
    private List<HotBaseData> list;

    public List<HotBaseData> getList() {
        return list;
    }

    public void setList(List<HotBaseData> list) {
        this.list = list;
    }

}
