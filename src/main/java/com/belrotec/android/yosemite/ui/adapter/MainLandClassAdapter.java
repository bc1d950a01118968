/*
 * Multi-type adapter for main-page cards: each row's typeOut picks one of the registered item
 * providers by view type.
 */
package com.belrotec.android.yosemite.ui.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;

import java.util.List;

public class MainLandClassAdapter extends BaseProviderMultiAdapter<MainCardListBean> {

    @Override
    protected int getItemType(List<? extends MainCardListBean> list, int i) {
        // typeOut values 1 to 5 pass through unchanged; any other value becomes -1, which must
        // match some registered provider's type.
        int type = -1;
        switch (list.get(i).typeOut){
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
        }
        return type;
    }
    /**
     * Six providers are registered, and each must report a distinct item view type to be chosen.
     */
    public MainLandClassAdapter() {
        addItemProvider(new MainClassCardProvider());
        addItemProvider(new TaskCardProvider());
        addItemProvider(new TestCardProvider());
        addItemProvider(new GuideCardProvider());
        addItemProvider(new YCompliteAdapter());
        addItemProvider(new MainFooterProvider());
    }
}
