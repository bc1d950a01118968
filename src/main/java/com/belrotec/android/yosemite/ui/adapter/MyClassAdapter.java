/*
 * Splits class cards into two view types by courseStatus, with paging support from LoadMoreModule.
 */
package com.belrotec.android.yosemite.ui.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;

import java.util.List;

public class MyClassAdapter extends BaseProviderMultiAdapter<MyClassListBean.ListDTO> implements LoadMoreModule {


    @Override
    protected int getItemType(List<? extends MyClassListBean.ListDTO> data, int position) {
        // Status 6 maps to type 1, served by MyClassYCompliteAdapter. Every other status falls to
        // type 5, served by whichever registered provider reports 5.
        int type = 5;
        switch (data.get(position).courseStatus){
            case 6:
                type = 1;
                break;

        }
        return type;
    }

    public MyClassAdapter() {
        addItemProvider(new MyClassYCompliteAdapter());
        addItemProvider(new MyClassCardProvider());
    }
}
