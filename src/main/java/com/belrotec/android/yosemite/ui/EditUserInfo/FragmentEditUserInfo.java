/*
 * Lets the user pick a new nickname and gender from a server-provided list and saves the choice.
 * initViews wires the views and starts loadNameList. buildNameList splits that response into a man
 * and a woman item list, plus the matching index letters. The list for the current gender feeds
 * the shared adapter and sidebar. The gender field decides which list the adapter, span lookup and
 * scroll handler read, so it must change together with adapter.updateData. Picking a name enables
 * the confirm button, which posts the name, user id and gender and leaves the screen on success; a
 * failed login state also leaves it.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.NetworkErrorHandler;
import com.belrotec.android.yosemite.utils.JsonUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentEditUserInfo extends BaseFragment implements UserManager.LoginStateListener{
    private RecyclerViewSidebar sidebar;
    private RecyclerView recyclerView;

    private UserInfoAdapter adapter;
    private PersonalInfoView personalInfoView;
    private Button confirmButton;
    private GridLayoutManager layoutManager;
    /**
     * 1 for man and 0 for woman, as sent to the server; it also picks which item list and index
     * array the grid callbacks read.
     */
    private int gender;
    private String selectedName;
    private String userId;
    private ArrayList<EditUserInfoItem> manItems;
    private ArrayList<EditUserInfoItem> womanItems;
    /**
     * Index letters for the sidebar, one per header in the matching item list; they start as
     * one-slot arrays until loadNameList replaces them.
     */
    private String[] manIndexes;
    private String[] womanIndexes;

    private TextView errorText;
    private Button retryButton;

    private static String logTag = "editUserInfo";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_userinfo, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added at the end of initViews, so a login change after the view
        // is gone does not pop the back stack.
        UserManager.getInstance().removeLoginListener(this);
    }

    private void initViews(View view) {
        manItems = new ArrayList<>();
        womanItems = new ArrayList<>();
        manIndexes = new String[1];
        womanIndexes = new String[1];
        userId = UserManager.getInstance().getBirthday();
        gender = UserManager.getInstance().getGender();
        // An unknown gender (-1) falls back to man, matching the man list that loadNameList shows
        // for any stored gender other than 0.
        if (gender == -1) {
            gender = 1;
        }
        // Can start before the views below are looked up, because results are delivered on the
        // main thread and so are handled only after initViews has returned.
        loadNameList();
        recyclerView = view.findViewById(R.id.rv_main);
        personalInfoView= view.findViewById(R.id.topView);
        confirmButton = view.findViewById(R.id.confirmButton);
        sidebar = view.findViewById(R.id.slidebar);
        sidebar.setRecyclerView(recyclerView);
        errorText = view.findViewById(R.id.errorTextView);
        retryButton = view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error before retrying; the error handler shows it again if this
                // attempt fails too.
                setErrorVisibility(View.INVISIBLE);
                loadNameList();
            }
        });

        personalInfoView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditDone();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the request runs so a second tap cannot send it twice; the error
                // branch enables it again.
                confirmButton.setEnabled(false);
                activity.progressDialog.show();
                Log.d("brightkid", "editUserInfoCall");
                ApiServices.getBaseItemService().updateUserInfo(selectedName, userId, gender)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        if (!response.isSuccessfull()) {
                            // Throwing inside the success consumer makes RxJava route the failure
                            // to the error consumer below, which restores the button and reports
                            // the error.
                            throw new ServerException(response);
                        }
                        Log.d("brightkid", "editUserInfoCall onSuccess ");
                        // Local user data is updated only after the server accepts the change.
                        UserManager.getInstance().updateNameAndGender(selectedName, gender);
                        onEditDone();
                    }, error -> {
                        BaseApi.dismissIfShowing(activity.progressDialog);
                        confirmButton.setEnabled(true);
                        NetworkErrorHandler.handleError(error);
                    });

            }
        });

        personalInfoView.setChooseGenderListener(new PersonalInfoView.GenderListener() {
            @Override
            public void onGenderChosen(int type) {
                // A name picked from the other gender's list no longer applies, so confirming
                // waits for a new pick.
                confirmButton.setEnabled(false);
                if (type == PersonalInfoView.TYPE_MAN) {
                    gender = 1;
                    adapter.updateData(manItems);
                    sidebar.setIndexList(manIndexes);
                } else if (type == PersonalInfoView.TYPE_WOMAN) {
                    gender = 0;
                    adapter.updateData(womanItems);
                    sidebar.setIndexList(womanIndexes);
                }
                // Jumps back to the top because positions from the previous list mean nothing in
                // the new one.
                layoutManager.scrollToPosition(0);
            }
        });
        // Gender buttons stay off until the name list has loaded, since switching needs both
        // lists; loadNameList enables them.
        personalInfoView.setButtonEnable(false);
        final HashMap<String, Integer> config= new HashMap<>();
        config.put("right_decoration",10);
        config.put("left_decoration",10);
        config.put("top_decoration",10);
        config.put("bottom_decoration",10);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(config));
        // Three columns: with the span lookup below, each index header fills a row and names flow
        // three per row, e.g. header A on one row, then Amy, Ann, Ava on the next.
        layoutManager = new GridLayoutManager(activity,3);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ArrayList<EditUserInfoItem> dataSet = gender == 1 ? manItems : womanItems;
                // Positions beyond the current list get a single span.
                if (position < dataSet.size()) {
                    EditUserInfoItem item = dataSet.get(position);
                    // index headers (type 0) take the whole row
                    return item.type == 0 ? layoutManager.getSpanCount() : 1;
                }
                return 1;
            }
        });
        adapter = new UserInfoAdapter(activity, manItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new UserInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Button button = (Button) view;
                // The clicked view must be a Button; its text becomes the name sent on confirm and
                // shown as the title.
                selectedName = button.getText().toString();
                personalInfoView.setTitle(selectedName);
                confirmButton.setEnabled(true);
            }
        });

        /**
         * 设置滚动监听
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滚动状态改变时调用
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // 当前RecyclerView已经滚动时调用
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Derives the sidebar highlight from the first visible item: the first character
                // of its title is matched against the index letters, so a header "B" or a name
                // starting with "B" both select "B".
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                ArrayList<EditUserInfoItem> datas = gender == 1 ? manItems:womanItems;
                String[]indexes = gender == 1 ? manIndexes:womanIndexes;
                String tempIndex = datas.get(firstPosition).title.substring(0,1);
                // Stays 0 when no letter matches; with repeated letters the last match wins.
                int indexPos = 0;
                for (int i =0;i<indexes.length;i++){
                    if(tempIndex.equals(indexes[i])){
                        indexPos = i;
                    }
                }
                // The sidebar receives the position plus one, e.g. the third letter (index 2) is
                // passed as 3.
                sidebar.setSelectedIndex((indexPos+1));
                super.onScrolled(recyclerView,dx,dy);
            }
        });
        UserManager.getInstance().addLoginListener(this);
    }

    private void setErrorVisibility(int visibility) {
        errorText.setVisibility(visibility);
        retryButton.setVisibility(visibility);
    }

    private void onEditDone() {
        popBackStack();
    }

    private void loadNameList() {
        Log.d("brightkid", "getNameList Call");
        // Fetches both name lists at once; the gender switch later only swaps between the lists
        // built here.
        ApiServices.getBaseItemService().getNickNameList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(response -> {
                if (!response.isSuccessfull()) {
                    throw new ServerException(response);
                }
                Log.d(logTag, "getNameList Call onSuccess ");
                // The result is serialized again and parsed as a JsonObject so its "man" and
                // "woman" arrays can be read.
                JsonObject jsonObject = new Gson().fromJson(JsonUtils.toJson(response.getResult()), JsonObject.class);
                manIndexes = buildNameList(jsonObject.getAsJsonArray("man"),manItems);
                womanIndexes = buildNameList(jsonObject.getAsJsonArray("woman"),womanItems);
                // Chooses the shown list from the stored gender, 0 meaning woman and anything else
                // man, matching the gender field set in initViews.
                if (UserManager.getInstance().getGender() == 0) {
                    adapter.updateData(womanItems);
                    sidebar.setIndexList(womanIndexes);
                } else {
                    adapter.updateData(manItems);
                    sidebar.setIndexList(manIndexes);
                }
                sidebar.setVisibility(View.VISIBLE);
                personalInfoView.setButtonEnable(true);
            }, error -> {
                Log.d("brightkid", "getNameList Call onFailure: " + error.getMessage());
                NetworkErrorHandler.handleError(error);
                setErrorVisibility(View.VISIBLE);
                // The error message is shown next to the retry button, which calls loadNameList
                // again.
                errorText.setText(error.getMessage());
            });
    }

    @Override
    public void onLoginStateChanged(boolean success) {
        // Only a failed or ended login leaves the screen; success needs no action.
        if (!success) {
            onEditDone();
        }
    }

    /**
     * Flattens each group {index, nick_name_list} into one header item (type 0) followed by its
     * names (type 1), appends them to dataList, and returns the index letters in order. For
     * example, [{index:"A", nick_name_list:["Amy","Ann"]}] adds A, Amy, Ann and returns ["A"].
     */
    private String[] buildNameList(JsonArray nameList, ArrayList<EditUserInfoItem> dataList) {
        ArrayList<String> tempIndexes = new ArrayList<>();
        for (JsonObject element : (Iterable<JsonObject>) (Iterable) nameList) {
            JsonElement indexEle = element.get("index");
            EditUserInfoItem indexItem = new EditUserInfoItem();
            indexItem.title = indexEle.getAsString();
            // 0: index header
            indexItem.type = 0;
            tempIndexes.add(indexEle.getAsString());
            dataList.add(indexItem);
            JsonArray nameArray = element.getAsJsonArray("nick_name_list");

            for (JsonPrimitive nameElement : (Iterable<JsonPrimitive>) (Iterable) nameArray) {
                EditUserInfoItem nameItem = new EditUserInfoItem();
                nameItem.title = nameElement.getAsString();
                // 1: selectable name
                nameItem.type = 1;
                // The user's current name is flagged disabled for the adapter.
                if (nameElement.getAsString().equals(UserManager.getInstance().getUserName())) {
                    nameItem.disabled = true;
                }
                dataList.add(nameItem);
            }
        }
        return tempIndexes.toArray(new String[tempIndexes.size()]);
    }
}
