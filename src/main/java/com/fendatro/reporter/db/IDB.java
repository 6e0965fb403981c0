/*
 * Contract the report DAO implements: single and bulk insert, raw-where delete, parameterised
 * query and flag update.
 */
package com.fendatro.reporter.db;

import java.util.ArrayList;
import java.util.List;

public interface IDB<T> {

    long insert(T t);
    void insert(List<T> ts);

    void delete(String where);

    ArrayList<T> query(String [] params);

    void update(Boolean is_right_now, String[] id);
}
