package org.obrarix.items;

import org.obrarix.core.Registry;

/**
 * Item classes by the name that item definitions give in their class column.
 */
public final class ItemImplRegistry {
    private static final Registry<String, Class<? extends Item>> registry = new Registry<>();

    public static final Registry<String, Class<? extends Item>> get() { return registry; }
}
