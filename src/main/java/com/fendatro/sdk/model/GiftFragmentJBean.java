/*
 * Extends BaseData with a list of GiftDatas stored in the field lists but exposed as getData and
 * setData, so the accessor names do not match the field name.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class GiftFragmentJBean extends BaseData{

    private List<GiftDatas> lists;

    public List<GiftDatas> getData() {
        return lists;
    }

    public void setData(List<GiftDatas> lists) {
        this.lists = lists;
    }
}
