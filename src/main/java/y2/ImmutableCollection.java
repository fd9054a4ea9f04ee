/*
 * Base for collections that reject every mutating method with UnsupportedOperationException.
 * Subclasses supply size, contains and an unmodifiable iterator, which iterator also returns.
 * toArray either copies a range of a backing array exposed through internalArray or fills an array
 * through copyIntoArray. copyIntoArray's base version throws a NullPointerException, so a subclass
 * must override it for toArray to work.
 */
package y2;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    private static final Object[] EMPTY_ARRAY = new Object[0];

    ImmutableCollection() {
    }

    public abstract UnmodifiableIterator unmodifiableIterator();

    /**
     * Final, so no subclass can turn mutation back on.
     */
    @Override
    @Deprecated
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean remove(@CheckForNull Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection oldElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract boolean contains(@CheckForNull Object object);

    /**
     * A non-null result is a backing array whose elements lie between internalArrayStart() and
     * internalArrayEnd(); a subclass returning one must override both, since the base versions
     * throw.
     */
    @CheckForNull
    Object[] internalArray() {
        return null;
    }

    int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    /**
     * Cases for size 3: a length-2 array is replaced by a new length-3 array of the same component
     * type (or a copy of the backing range); a length-3 array is filled in place; a length-5 array
     * gets null at index 3 and elements in 0 to 2.
     */
    @Override
    public final Object[] toArray(Object[] other) {
        Objects.requireNonNull(other);
        int size = size();
        int length = other.length;
        if (length < size) {
            Object[] internal = internalArray();
            if (internal != null) {
                // Passing other.getClass() keeps the caller's runtime array type, e.g. String[]
                // rather than Object[].
                return Arrays.copyOfRange(internal, internalArrayStart(), internalArrayEnd(),
                        other.getClass());
            }
            other = (Object[]) Array.newInstance(other.getClass().getComponentType(), size);
        } else if (length > size) {
            other[size] = null;
        }
        copyIntoArray(other, 0);
        return other;
    }

    @Override
    public Iterator iterator() {
        return unmodifiableIterator();
    }

    int copyIntoArray(Object[] dst, int offset) {
        throw null;
    }

    abstract boolean n();

    public ImmutableList k() {
        throw null;
    }
}
