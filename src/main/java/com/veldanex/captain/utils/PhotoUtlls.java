/*
 * Holds constants for photo list items: two item type codes and a layout value.
 */
package com.veldanex.captain.utils;

public class PhotoUtlls {
    public static final int ITEM_TYPE_ADD = 0;
    public static final int ITEM_TYPE_PHOTO = 1;
    public static final int ITEM_LAYOUT_ADD = 2130968711;
}
