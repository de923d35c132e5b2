/*
 * Keeps elements in an array sorted from least to greatest, so the head always sits at index 0 and
 * taking it shifts the rest left. offer grows the array if needed, appends the new element at the
 * end, then siftUp slides it left past every greater element, one insertion-sort step. Order comes
 * from the comparator, or from the elements' own Comparable when none is given. count marks the
 * used prefix, and slots from count on are kept null.
 */
package app.queue;

import java.io.Serializable;
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Priority queue backed by an array kept in sorted order; the head is the least element.
 */
public class ArrayPriorityQueue<E> extends AbstractQueue<E> implements Serializable {
    private static final long serialVersionUID = 5633442204229148605L;
    private static final int DEFAULT_CAPACITY = 11;
    private static final int ARITY = 2;
    private int count;
    private E[] heap;
    private Comparator<E> comparator;


    public ArrayPriorityQueue() {
        this(DEFAULT_CAPACITY);
    }

    public ArrayPriorityQueue(int initialCapacity) {
        this(initialCapacity, null);
    }

    public ArrayPriorityQueue(Comparator<E> comparator) {
        this(DEFAULT_CAPACITY, comparator);
    }

    public ArrayPriorityQueue(int initialCapacity, Comparator<E> comparator) {
        if (initialCapacity < 1)
            throw new IllegalArgumentException();
        this.heap = newArray(initialCapacity);
        this.comparator = comparator;
    }

    /**
     * Without a comparator, elements must implement Comparable, otherwise this cast throws
     * ClassCastException.
     */
    private int compareElements(E e2, E e1) {
        return comparator != null
                ? comparator.compare(e2, e1)
                : ((Comparable<E>) e2).compareTo(e1);
    }

    /**
     * The new array is twice the requested size, not twice the old length: with length 11 and
     * count 11, offer asks for 12 and gets an array of 24.
     */
    private void ensureCapacity(int newCapacity) {
        if (newCapacity > heap.length) {
            E[] newArray = newArray(newCapacity * 2);
            System.arraycopy(heap, 0, newArray, 0, heap.length);
            heap = newArray;
        }
    }

    private E[] newArray(int initialCapacity) {
        return (E[]) new Object[initialCapacity];
    }

    /**
     * Shifts every later element one slot left, so removal keeps the sorted order and costs time
     * linear in the elements after index. The freed last slot is nulled so the array does not keep
     * the reference.
     */
    private void removeAt(int index) {
        count = count - 1;
        while (index < count) {
            heap[index] = heap[index + 1];
            index = index + 1;
        }
        heap[count] = null;
    }

    /**
     * The loop stops at the first neighbour that is not greater, so equal elements keep their
     * insertion order. Example: with [1, 3, 5] and 2 appended at index 3, 5 and 3 move right and 2
     * lands at index 1, giving [1, 2, 3, 5].
     */
    private void siftUp(int index) {
        E moving = heap[index];
        while (index > 0 && compareElements(heap[index - 1], moving) > 0) {
            heap[index] = heap[index - 1];
            index--;
        }
        heap[index] = moving;
    }

    @Override
    public boolean add(E element) {
        return offer(element);
    }

    @Override
    public void clear() {
        Arrays.fill(heap, null);
        count = 0;
    }

    @Override
    public Iterator<E> iterator() {
        return new Itr();
    }

    @Override
    public boolean offer(E element) {
        // Null is rejected because peek and poll return null to mean the queue is empty.
        Objects.requireNonNull(element);
        ensureCapacity(count + 1);
        heap[count] = element;
        count = count + 1;
        siftUp(count - 1);
        return true;
    }

    @Override
    public E peek() {
        return isEmpty() ? null : heap[0];
    }

    @Override
    public E poll() {
        if (isEmpty())
            return null;
        E oldValue = heap[0];
        removeAt(0);
        return oldValue;
    }

    @Override
    public boolean remove(Object object) {
        if (object == null)
            return false;
        for (int i = 0; i < count; i++) {
            if (object.equals(heap[i])) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public int size() {
        return count;
    }

    /**
     * Walks the array in sorted order and reads heap and count live from the enclosing queue.
     * cursor holds the index of the last returned element and starts at -1.
     */
    public class Itr implements Iterator<E> {

        private int cursor = -1;
        private boolean canRemove = false;

        @Override
        public boolean hasNext() {
            return cursor < count - 1;
        }

        @Override
        public E next() {
            if (!hasNext())
                throw new NoSuchElementException();
            canRemove = true;
            return heap[++cursor];
        }

        @Override
        public void remove() {
            if (!canRemove)
                throw new IllegalStateException();
            canRemove = false;
            // Removal shifts the following elements left, so the cursor steps back one and the
            // next call returns the element that moved into the freed slot.
            removeAt(cursor--);
        }
    }

}
