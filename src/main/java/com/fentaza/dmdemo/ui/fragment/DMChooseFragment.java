/*
 * Lists the symbol ids passed in the "product_list" argument, or none when that argument or the
 * arguments as a whole are missing.
 */
package com.fentaza.dmdemo.ui.fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DMChooseFragment extends DMSymbolListFragment {

    @Override
    Collection<String> symbolIds() {
        List<String> ids = getArguments() == null ? null : (List<String>) getArguments().getSerializable("product_list");
        return ids == null ? new ArrayList<String>() : ids;
    }
}
