package y2;

import com.google.common.collect.ImmutableList;

final class z_2 extends v_2 {

    private final ImmutableList p;

    /**
     * Elements are fetched by index from p; the size bound is fixed at construction.
     */
    z_2(ImmutableList p, int index) {
        super(p.size(), index);
        this.p = p;
    }

    @Override
    protected final Object b(int index) {
        return p.get(index);
    }

}
