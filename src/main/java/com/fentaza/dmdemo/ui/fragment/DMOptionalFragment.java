/*
 * Gives the base fragment the fragment_optional layout and exposes goOrder as the click target for
 * itwm_order; the initViews and initData hooks have empty bodies.
 */
package com.fentaza.dmdemo.ui.fragment;

import butterknife.OnClick;

import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.base.DMBaseFragment;

public class DMOptionalFragment extends DMBaseFragment {
    @Override
    public int getResourceID() {
        return R.layout.fragment_optional;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.itwm_order)
    void goOrder() {

    }
}
