// Stand-in for Play services' data buffer base (not available): a read-only list of rows.
package com.google.android.gms.common.data;

import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private final List<T> rows;

    protected AbstractDataBuffer(List<T> rows) {
        this.rows = rows;
    }

    public T get(int position) {
        return rows.get(position);
    }

    public int getCount() {
        return rows.size();
    }

    public void release() {
    }
}
