/*
 * Supplies a fixed footer row built from main_footer_view. convert binds nothing because the
 * layout shows no item data.
 */
package com.belrotec.android.yosemite.ui.adapter;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.magicears.R;

public class MainFooterProvider extends BaseItemProvider<MainCardListBean> {
    @Override
    public void convert(BaseViewHolder holder, MainCardListBean item) {

    }

    @Override
    public int getItemViewType() {
        // A negative type keeps the footer apart from card types 1, 4 and 5.
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_footer_view;
    }
}
