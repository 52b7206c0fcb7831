/*
 * ArrayList with first, last and pollFirst helpers by index. On an empty list each throws, as get
 * and remove do, and pollFirst shifts every remaining element down.
 */
package voice.decoder;

import java.util.ArrayList;

public class MyArrayList<E> extends ArrayList<E> {
    public MyArrayList() {
        super();
    }

    public MyArrayList(int capacity) {
        super(capacity);
    }

    public E first() {
        return get(0);
    }

    public E last() {
        return get(size() - 1);
    }

    /** Removes and returns the first element. */
    public E pollFirst() {
        return remove(0);
    }
}
