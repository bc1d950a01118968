/*
 * Holds a selected index as LiveData starting at -1, which FragmentAiCourseList's observer skips
 * as no selection.
 */
package com.belrotec.android.yosemite.magicbunny;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AiDataViewModel extends ViewModel {
    private MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    public AiDataViewModel() {
        selectedIndex.setValue(-1);
    }

    public MutableLiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

}
