/*
 * Read-only two-way cursor over indexes 0 to size - 1 that leaves element lookup to get. next
 * reads and then increments position, while previous decrements and then reads, so next followed
 * by previous returns the same element twice.
 */
package y2;

import java.util.NoSuchElementException;

import com.google.common.collect.UnmodifiableListIterator;

/**
 * List iterator over the indexes 0 to size - 1, starting at index; get(int) gives the element at an
 * index.
 */
abstract class AbstractIndexedListIterator extends UnmodifiableListIterator {
    private final int size;
    /**
     * The index the next call to next() reads; previousIndex() is always one less.
     */
    private int position;

    protected AbstractIndexedListIterator(int size, int index) {
        this.size = size;
        this.position = index;
    }

    protected abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
