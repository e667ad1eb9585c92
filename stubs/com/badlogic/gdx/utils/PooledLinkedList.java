// Stand-in for libGDX PooledLinkedList: a list walked with iter()/next(), where remove() drops the item last returned.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public class PooledLinkedList<T> {
    private final ArrayList<T> items = new ArrayList<T>();
    private int next;

    public PooledLinkedList(int maxPoolSize) {
    }

    public void add(T object) {
        items.add(object);
    }

    public void iter() {
        next = 0;
    }

    public T next() {
        return next < items.size() ? items.get(next++) : null;
    }

    public void remove() {
        items.remove(--next);
    }
}
