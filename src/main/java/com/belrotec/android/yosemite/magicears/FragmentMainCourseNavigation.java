/*
 * Hosts two course-list fragments as pages of a ViewPager driven by a TabLayout. onCreateView
 * builds the pager before the tabs, because setupWithViewPager creates one tab per adapter page
 * and initTabs looks those tabs up by index. Each tab gets a custom view whose text colour and
 * indicator follow its selection state. The tab bar is shown only while a user is logged in, and a
 * login listener added in onCreateView and removed in onDestroyView keeps it updated.
 */
package com.belrotec.android.yosemite.magicears;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.databinding.FragmentMainCourseNavigationBinding;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.MainTabFragment;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

//底部tab页，课程导航（当前、往期课程列表）
public class FragmentMainCourseNavigation extends MainTabFragment
    implements UserManager.LoginStateListener {

  /**
   * Stored as the tab's tag so updateTabStyle can reach the tab's type, label and indicator
   * without looking them up again.
   */
  public static class TabHolder {
    public int type;
    public TextView text;
    public View indicator;
  }

  // 0: current course list, 1: past course list
  private static final int[] tabTypes = {0, 1};

  private FragmentMainCourseNavigationBinding binding;

  private BaseApi.MainPagerAdapter pagerAdapter;
  private void initTabs() {
    // Setup the Tabs
    binding.navigationBar.setupWithViewPager(binding.viewPager);
    for (int i = 0; i < tabTypes.length; i++) {
      TabLayout.Tab tab = binding.navigationBar.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(R.layout.item_text_tab_layout_custom);
        TabHolder holder = new TabHolder();
        holder.type = tabTypes[i];
        holder.text = tab.getCustomView().findViewById(R.id.tabText);
        holder.indicator = tab.getCustomView().findViewById(R.id.select);
        tab.setTag(holder);
      }

      // Every tab starts with the unselected style here, because the listener added next did not
      // see the selection made during setup.
      updateTabStyle(tab, false);
    }
    binding.navigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab, true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
        // Reselect also applies the selected style. Selecting tab 0 below hits the tab that setup
        // already selected, and TabLayout reports that as a reselect.
        updateTabStyle(tab, true);
      }
    });

    // Select first tab.
    binding.navigationBar.getTabAt(0).select();
  }

  private void initViewPager() {
    List<Fragment> fragments = new ArrayList<>();
    // Page order follows tabTypes, so tab index i and page i share the same type.
    for (int type : tabTypes) {
      if (type == 0) {
        fragments.add(new FragmentMainCurrCourseList());
      } else if (type == 1) {
        fragments.add(new FragmentMainOverCourseList());
      }
    }

    pagerAdapter = new BaseApi.MainPagerAdapter(getChildFragmentManager(), fragments);
    binding.viewPager.setAdapter(pagerAdapter);
    // A limit of 2 keeps the other page alive while switching, so its list is not rebuilt.
    binding.viewPager.setOffscreenPageLimit(2);
  }

  /**
   * 根据登录状态显示或者隐藏导航栏
   */
  private void updateLoginVisibility() {
    // Hidden first and shown only for a logged-in user, so logging out hides the bar again.
    binding.navigationBarLayout.setVisibility(View.GONE);
    if (UserManager.getInstance().isLoggedIn()) {
      binding.navigationBarLayout.setVisibility(View.VISIBLE);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_course_navigation, container, false);
    // Listen to LoginStateChanged
    UserManager.getInstance().addLoginListener(this);

    initViewPager();
    initTabs();

    // 首次绑定数据
    updateLoginVisibility();

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    UserManager.getInstance().removeLoginListener(this);
  }

  @Override
  public void onLoginStateChanged(boolean loggedIn) {
    // LoginState has been changed, Re-bind
    updateLoginVisibility();
  }

  private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
    TabHolder holder = (TabHolder) tab.getTag();
    if (holder != null) {
      // The label is set again on every style change, from the type stored in the holder.
      if (holder.type == 0) {
        holder.text.setText(R.string.curr_courselist_title);
      } else if (holder.type == 1) {
        holder.text.setText(R.string.over_courselist_title);
      }
      holder.text.setTextColor(ContextCompat.getColor(this.activity,
          selected ? R.color.color_text_enable : R.color.color_gray));
      holder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
  }

}
