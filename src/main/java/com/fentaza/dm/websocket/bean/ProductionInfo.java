package com.fentaza.dm.websocket.bean;

import java.util.List;

/**
 * Wraps the category list; a missing list is replaced on first read by an empty one that is then
 * kept.
 */
public class ProductionInfo {
    private List<ProductCategory> product_category;

    public List<ProductCategory> getProduct_category() { return product_category == null ? product_category = new java.util.ArrayList<>() : product_category; }
}
