/*
 * Collects the symbol ids of the market category passed in the "category" argument; the
 * LinkedHashSet removes duplicates and keeps first-seen order.
 */
package com.fentaza.dmdemo.ui.fragment;

import com.fentaza.dm.websocket.bean.ProductCategory;

import java.util.Collection;
import java.util.LinkedHashSet;

public class DMQuoteFragment extends DMSymbolListFragment {

    @Override
    Collection<String> symbolIds() {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        ProductCategory category = getArguments() == null ? null : (ProductCategory) getArguments().getSerializable("category");
        if (category == null) {
            return ids;
        }
        // Display type "3" takes the category's own ids; any other type merges the ids of every
        // tag, so a symbol that appears in two tags is listed once.
        if ("3".equalsIgnoreCase(category.getTagDiplay())) {
            if (category.getCode_ids() != null) {
                ids.addAll(category.getCode_ids());
            }
        } else {
            for (ProductCategory.Tags tag : category.getTagsList()) {
                if (tag.getCode_ids() != null) {
                    ids.addAll(tag.getCode_ids());
                }
            }
        }
        return ids;
    }
}
