package com.selmevel.relaxingnaturesounds.models.enums;

/**
 * Type of a Home list item; callers store and compare the constant's name() in SoundsItem.type.
 */
public enum ListItemType {
    WALLPAPER, AD
}
