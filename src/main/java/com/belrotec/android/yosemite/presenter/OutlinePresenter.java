/*
 * Outline presenter that fetches a lesson's preview list and reshapes it for the PreviewView, or
 * starts a review group through ReviewManager. loadOutline rebuilds three member buffers from each
 * successful response: the bilingual content list, the items of type 1, and a numbered English
 * text of the remaining items. Both entry points show the shared LoadingDialog only if it is not
 * already showing, and only loadOutline dismisses it.
 */
package com.belrotec.android.yosemite.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.belrotec.android.yosemite.api.PreviewService;
import com.belrotec.android.yosemite.api.PreviewView;
import com.belrotec.android.yosemite.base.BasePresenter;
import com.belrotec.android.yosemite.impl.PreviewApiImpl;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.android.yosemite.ui.review.ReviewManager;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.rxjava.rxlife.FlowableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OutlinePresenter extends BasePresenter<PreviewView> {

    /**
     * Items whose type is 1, kept out of the numbered text.
     */
    private final List<PreviewResult.PreviewBean.WordsAndOthersBean> specialItems = new ArrayList<>();
    /**
     * Holds two entries per item, English then Chinese, so its size is twice the item count.
     */
    private final List<String> contentList = new ArrayList<>();
    /**
     * Numbered English lines for the items that are not type 1, built in loadOutline.
     */
    StringBuilder previewText = new StringBuilder();
    private final PreviewService outlineApi;

    private final LoadingDialog loadingDialog;
    /**
     * Next number for previewText, reset to 1 at the start of each response.
     */
    private int index = 1;

    public OutlinePresenter(LifecycleOwner lifecycleOwner, Context context) {
        super(lifecycleOwner);
        outlineApi = new PreviewApiImpl();
        loadingDialog = new LoadingDialog(context);
    }

    public void loadReviewPreview(String reviewKey, String groupTitle) {
        // Either empty argument returns before the dialog is shown or ReviewManager is called.
        if (TextUtils.isEmpty(reviewKey)) return;
        if (TextUtils.isEmpty(groupTitle)) return;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        try {
            // The catch only covers exceptions thrown synchronously by initReviewByKey, and later
            // callback work is outside it.
            ReviewManager.getInstance().initReviewByKey(reviewKey, new ReviewManager.ReviewCallback() {
                @Override
                public void onLoadingChanged(boolean key) {
                    view.showPreviewLoading(key);
                }

                @Override
                public void onGroupReady(int class_id, int phase_id, int num_id, int part_id) {

                }

                @Override
                public void onGroupKeyReady(String group) {
                    // The group key from ReviewManager is passed on together with the caller's
                    // groupTitle.
                    view.showPreviewMessage(group, groupTitle);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void loadOutline(int role, int class_id, int phase_id, int num_id, String firstType, String secondType) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ((FlowableLife) outlineApi.loadPreviewResult(role, class_id, phase_id, num_id, UserManager.getInstance().getStudentId(), firstType).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this)))
                .subscribe((Consumer<ApiResponse>) response -> {
                    loadingDialog.dismissDelayed();
                    // The buffers are cleared before checking success, so a failed response also
                    // empties them. The same list instances go to the view each time, and the next
                    // response clears them again.
                    contentList.clear();
                    specialItems.clear();
                    previewText.setLength(0);
                    index = 1;
                    if (response.isSuccessfull()) {
                        for (PreviewResult.PreviewBean.WordsAndOthersBean previewBean : ((PreviewResult) response.getResult()).getPreview().getWordsAndOthers()) {
                            contentList.add(previewBean.getEnContent());
                            contentList.add(previewBean.getZhContent());
                            // Example: items typed 0, 1, 0 with English "cat", "dog", "egg" give
                            // specialItems holding only "dog" and previewText "1.cat\n2.egg\n".
                            // contentList still holds all six strings.
                            if (previewBean.getType() == 1) {
                                specialItems.add(previewBean);
                            } else {
                                previewText.append(index).append(".").append(previewBean.getEnContent()).append("\n");
                                index++;
                            }
                        }
                        view.showPreviewResult((PreviewResult) response.getResult(), specialItems, contentList, previewText.toString());
                    } else {
                        ToastUtils.showToast(response.getTipsMessage());
                    }
                }, (Consumer<Throwable>) error -> {
                    NetworkErrorHandler.toResultException(error);
                    // On error the dialog is dismissed and the view is shown a fixed failure text.
                    loadingDialog.dismissDelayed();
                    view.showPreviewError("加载失败");
                });
    }

}
