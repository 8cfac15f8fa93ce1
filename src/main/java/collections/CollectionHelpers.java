package collections;

import java.util.ArrayList;
import java.util.List;

public final class CollectionHelpers {

    private CollectionHelpers() {
    }

    /** Returns a new List with the elements of the given one, in its order. */
    public static List toList(Iterable iterable) {
        List list = new ArrayList();
        for (Object element : iterable) {
            list.add(element);
        }
        return list;
    }
}
