package lib.android.applet.base.core;

import java.util.ArrayList;

/**
 * A simple list wrapping an ArrayList; remove(T) returns the removed element or null.
 */
public class ObjectList<T> {
    private final ArrayList<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public void insert(int index, T item) {
        items.add(index, item);
    }

    /**
     * @return the removed element, or null when it was not in the list
     */
    public T remove(T item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return null;
        }
        return items.remove(index);
    }

    public T remove(int index) {
        return items.remove(index);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public void clear() {
        items.clear();
    }
}
