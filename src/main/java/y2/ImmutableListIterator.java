package y2;

import com.google.common.collect.ImmutableList;

final class ImmutableListIterator extends AbstractIndexedListIterator {

    private final ImmutableList list;

    /**
     * Elements are fetched by index from list; the size bound is fixed at construction.
     */
    ImmutableListIterator(ImmutableList list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    protected final Object get(int index) {
        return list.get(index);
    }

}
