// Stand-in for libGDX IntMap: a map with int keys.
package com.badlogic.gdx.utils;

import java.util.HashMap;

public class IntMap<V> {
    private final HashMap<Integer, V> map = new HashMap<Integer, V>();

    public V put(int key, V value) {
        return map.put(key, value);
    }

    public V get(int key) {
        return map.get(key);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }
}
