/*
 * A linked list that keeps only its newest elements up to a fixed size, and averages whichever of
 * them are Double values.
 */
package app.util;

import java.util.Iterator;
import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E> {
    private int maxSize;

    public BoundedList(int size) {
        this.maxSize = size;
    }

    /**
     * Elements that are not Double add nothing to the sum but still count in the divisor, so the
     * list [2.0, "x"] averages 1.0; an empty list gives 0.0 / 0, which is NaN.
     */
    public double averageValue() {
        double size;
        Iterator iterator = iterator();
        double sum = 0.0d;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof Double) {
                sum += ((Double) next).doubleValue();
            }
        }
        size = size();
        Double.isNaN(size);
        return sum / size;
    }

    @Override
    public boolean add(E o) {
        boolean added = super.add(o);
        // Each add past maxSize polls from the head, so with maxSize 3, adding a fourth element
        // drops the first.
        while (added && size() > this.maxSize) {
            super.poll();
        }
        return added;
    }
}
