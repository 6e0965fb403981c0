/*
 * Extends BaseData with one list of LoginInfo entries, read and replaced through getLists and
 * setLists; the list is null until set.
 */
package com.fendatro.sdk.model;

import java.util.List;

public class GetUuidAccount extends BaseData{

    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }

    public void setLists(List<LoginInfo> lists) {
        this.lists = lists;
    }
}
