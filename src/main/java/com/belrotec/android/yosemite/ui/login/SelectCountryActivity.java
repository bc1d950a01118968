/*
 * Activity that lists phone regions to choose from. It takes them from UserManager.areaData or,
 * when that is null, parses the area_phone_code.json asset with Gson. populateAreas flattens the
 * grouped data into hotAreaList (groups named HOT in any case) and areaList (all other groups,
 * each entry tagged with its group name as fisrtSpell). It then adds each hot entry as a ListView
 * header above the adapter rows. Tapping a row writes the chosen code, regex, locale and maximum
 * length into UserManager's static fields and finishes with result code 0x56, and the side bar
 * jumps to the first row of a letter group.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.AreaBean;
import com.belrotec.android.yosemite.models.beans.AreaPhoneBean;
import com.belrotec.android.yosemite.utils.AssetUtils;
import com.belrotec.android.yosemite.utils.DLSideBar;
import com.belrotec.magicears.R;

import java.util.ArrayList;

public class SelectCountryActivity extends BaseActivity implements View.OnClickListener {

    private final Context activity2 = this;
    private DLSideBar sideBar;
    private AreaPhoneAdapter adapter;
    private ListView areaListView;

    private ImageView backButton;
    /**
     * Hot entries are rendered as list headers and regular entries through the adapter; list
     * positions count the headers first.
     */
    private final ArrayList<AreaPhoneBean> areaList = new ArrayList<AreaPhoneBean>();
    private final ArrayList<AreaPhoneBean> hotAreaList = new ArrayList<AreaPhoneBean>();
    /**
     * Entries whose locale equals this value are marked checked; it is dereferenced for every
     * entry, so it must be set before populateAreas runs.
     */
    private String currentLocale;

    /**
     * Reads the bundled asset as text and, when it is non-empty, parses it and populates the list;
     * an empty read leaves the list empty.
     */
    private void logVolumeLevels() {

        Gson gson = new Gson();
        String response = AssetUtils.readAsset("area_phone_code.json");

        if (!TextUtils.isEmpty(response)) {
            AreaBean area = gson.fromJson(response, AreaBean.class);
            populateAreas(area);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        TextView title = (TextView) findViewById(R.id.txt_tittle);
        areaListView = (ListView) findViewById(R.id.lv_area);
        sideBar = (DLSideBar) findViewById(R.id.sb_index);

        backButton.setOnClickListener(this);

        areaListView.setVerticalScrollBarEnabled(false);
        areaListView.setFastScrollEnabled(false);

        // The adapter is bound to areaList itself, so entries added later appear after
        // notifyDataSetChanged.
        adapter = new AreaPhoneAdapter(activity2, areaList);
        areaListView.setAdapter(adapter);
        areaListView.setOnItemClickListener(itemClickListener);

        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);


        // Order matters: currentLocale must be set and initViews must have created the list view
        // and adapter before populateAreas adds headers and notifies.
        currentLocale = UserManager.countryCode;
        initViews();
        if (UserManager.areaData == null) {
            logVolumeLevels();
        } else {
            populateAreas(UserManager.areaData);
        }
    }


    // 地区条目点击事件
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaPhoneBean area = null;
            // Positions past the headers map into areaList. For example, with 3 hot headers,
            // position 5 selects areaList[2] and position 1 selects hotAreaList[1].
            if (position > hotAreaList.size() - 1) {
                area = areaList.get(position - hotAreaList.size());

            } else {
                area = hotAreaList.get(position);
            }
            // These static fields are what ResetPasswordLayout reads for its phone regex, length
            // limit and request parameters.
            UserManager.defaultCountryCode = area.code;
            UserManager.phoneRegex = area.regex;
            UserManager.countryCode = area.locale;
            UserManager.phoneLength = area.maxLength;
            Intent intent = getIntent();
            // The intent is returned without extras; the caller learns the choice from
            // UserManager.
            setResult(0x56, intent);
            finish();
        }
    };

    // 右侧快速检索事件
    private final DLSideBar.SideBarListener sideBarListener = new DLSideBar.SideBarListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            if (areaList.size() > 0) {
                int position = 0;

                // Any of the hot labels scrolls to the top, where the hot headers sit.
                if (s.equals("HOT") || s.equals("hot") || s.equals("热门") || s.equals("热")) {
                    areaListView.setSelection(0);
                } else {
                    for (int i = 0; i < areaList.size(); i++) {
                        // Finds the first area whose group name equals the touched letter,
                        // ignoring case, and offsets it by the header count. For example, two
                        // headers and a first match at index 10 select position 12. With no match
                        // the list stays where it is.
                        if (areaList.get(i).fisrtSpell.compareToIgnoreCase(s) == 0) {
                            position = i + hotAreaList.size();
                            areaListView.setSelection(position);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Each entry's dial code gets a leading "+", which the reset form drops again. Any exception
     * while copying logs the error and finishes the activity; headers are still added for whatever
     * hot entries were collected.
     */
    public void populateAreas(final AreaBean area) {
        try {
            areaList.clear();

            for (int i = 0; i < area.data.size(); i++) {

                if (area.data.get(i).name.toUpperCase().equals("HOT")) {
                    for (int a = 0; a < area.data.get(i).data.size(); a++) {
                        AreaPhoneBean areaPhoneTemp = new AreaPhoneBean();
                        areaPhoneTemp.name = area.data.get(i).data.get(a).name;
                        areaPhoneTemp.fisrtSpell = area.data.get(i).name;
                        areaPhoneTemp.code = "+" + area.data.get(i).data.get(a).code;
                        areaPhoneTemp.locale = area.data.get(i).data.get(a).codeName;
                        areaPhoneTemp.regex = area.data.get(i).data.get(a).regex;
                        areaPhoneTemp.isChecked = this.currentLocale.equals(areaPhoneTemp.locale);
                        areaPhoneTemp.maxLength = area.data.get(i).data.get(a).maxLength;
                        hotAreaList.add(areaPhoneTemp);
                    }
                } else {
                    for (int a = 0; a < area.data.get(i).data.size(); a++) {
                        AreaPhoneBean areaPhoneTemp = new AreaPhoneBean();
                        areaPhoneTemp.name = area.data.get(i).data.get(a).name;
                        areaPhoneTemp.fisrtSpell = area.data.get(i).name;
                        areaPhoneTemp.code = "+" + area.data.get(i).data.get(a).code;
                        areaPhoneTemp.locale = area.data.get(i).data.get(a).codeName;
                        areaPhoneTemp.regex = area.data.get(i).data.get(a).regex;
                        areaPhoneTemp.isChecked = this.currentLocale.equals(areaPhoneTemp.locale);
                        areaPhoneTemp.maxLength = area.data.get(i).data.get(a).maxLength;
                        areaList.add(areaPhoneTemp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Hot entries become headers in order. The checked one is drawn in the side-bar color and
        // the others in the enabled-text color. The first header uses the item layout and later
        // ones the header layout.
        for (int i = 0; i < hotAreaList.size(); i++) {
            View headerView;
            if (i == 0) {
                headerView = LayoutInflater.from(this).inflate(R.layout.item_area, (ViewGroup) findViewById(android.R.id.content), false);
            } else {
                headerView = LayoutInflater.from(this).inflate(R.layout.header_area, (ViewGroup) findViewById(android.R.id.content), false);
            }

            TextView atv_name = (TextView) headerView.findViewById(R.id.txt_name);
            TextView atv_num = (TextView) headerView.findViewById(R.id.txt_num);
            atv_name.setText(hotAreaList.get(i).name);
            atv_num.setText(hotAreaList.get(i).code);
            if (hotAreaList.get(i).isChecked) {
                atv_name.setTextColor(getResources().getColor(R.color.sidebar_default_side_text_color));
                atv_num.setTextColor(getResources().getColor(R.color.sidebar_default_side_text_color));
            } else {
                atv_name.setTextColor(getResources().getColor(R.color.color_text_enable));
                atv_num.setTextColor(getResources().getColor(R.color.color_text_enable));
            }
            areaListView.addHeaderView(headerView);
        }

        // Refreshes the adapter rows after areaList has been refilled.
        adapter.notifyDataSetChanged();
    }
}
