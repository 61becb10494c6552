/*
 * Key-set view that iterates and copies through a KeyList while answering contains and size from a
 * KeyIndexedMap. The two must therefore describe the same keys.
 */
package app.core;

import java.util.Iterator;

public final class ImmutableKeySet extends ImmutableSetBase {
    public final transient KeyList keyList;
    public final transient KeyIndexedMap keyMap;

    public ImmutableKeySet(KeyIndexedMap map, KeyList list) {
        this.keyMap = map;
        this.keyList = list;
    }

    @Override
    public int copyIntoArray(Object[] array) {
        return this.keyList.copyIntoArray(array);
    }

    @Override
    public boolean contains(Object obj) {
        // A key is present only when the map returns a non-null value for it.
        return this.keyMap.get(obj) != null;
    }

    @Override
    public Iterator iterator() {
        return this.keyList.listIterator(0);
    }

    @Override
    public int size() {
        return this.keyMap.entryCount;
    }
}
