package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyListHolder {

    /** The one empty, unmodifiable list. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListHolder() {
    }
}
