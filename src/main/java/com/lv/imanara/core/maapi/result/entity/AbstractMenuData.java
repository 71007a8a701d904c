package com.lv.imanara.core.maapi.result.entity;

import java.io.Serializable;

/**
 * An entry of a menu (gallery) list: a name, an optional image and maybe a next layer of entries.
 */
public abstract class AbstractMenuData implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract String getImage();

    public abstract boolean hasNextLayer();

    public abstract String getMenuName();
}
