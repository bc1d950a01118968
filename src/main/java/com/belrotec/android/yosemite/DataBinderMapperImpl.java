/*
 * Maps this app's layout resource ids to their data binding classes for the androidx data binding
 * library, and maps root-view tag strings back to layout ids. A static table turns each of 29
 * R.layout ids into a local number from 1 to 29, and getDataBinder switches on that number. Each
 * case checks the root view's tag against the string expected for that layout, then constructs the
 * matching binding class with the given component and view. getLayoutId answers the reverse
 * question through a tag-to-resource table, convertBrIdToString names binding variable ids, and
 * collectDependencies returns two further mappers from library packages. The local numbers, both
 * tables and the switch cases must be kept in step when a layout is added or renamed.
 */
package com.belrotec.android.yosemite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belrotec.android.yosemite.databinding.ActivityClassReportBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityLoginBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityMainBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityMepreviewBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityMereviewBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityResetPasswordBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityReviewBindingImpl;
import com.belrotec.android.yosemite.databinding.ActivityWebBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentAiCourseListBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentCourseInfoBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentFollowReadBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentMainCourseListBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentMainCourseNavigationBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentMaincourseInfoBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentResetPasswordBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentReviewBindingImpl;
import com.belrotec.android.yosemite.databinding.FragmentWebviewBindingImpl;
import com.belrotec.android.yosemite.databinding.LayoutEvaluatingBindingImpl;
import com.belrotec.android.yosemite.databinding.LayoutResetPasswordBindingImpl;
import com.belrotec.android.yosemite.databinding.LayoutReviewTotalTrophyBindingImpl;
import com.belrotec.android.yosemite.databinding.LayoutReviewTrophyBindingImpl;
import com.belrotec.android.yosemite.databinding.LayoutSingleTrophyBindingImpl;
import com.belrotec.android.yosemite.databinding.LoginViewBindingImpl;
import com.belrotec.android.yosemite.databinding.MereviewFollowreadview43BindingImpl;
import com.belrotec.android.yosemite.databinding.MereviewFollowreadviewBindingImpl;
import com.belrotec.android.yosemite.databinding.PanelLoginBindingImpl;
import com.belrotec.android.yosemite.databinding.PanelServiceListBindingImpl;
import com.belrotec.android.yosemite.databinding.PopupDialogBindingImpl;
import com.belrotec.android.yosemite.databinding.PopupDialogLandscapeBindingImpl;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the layouts listed in INTERNAL_LAYOUT_ID_LOOKUP are handled here; for any other layout id
 * both getDataBinder overloads return null, so another mapper has to supply that binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 29 without gaps, and 0 is kept free because SparseIntArray.get
   * returns 0 for an absent key, which getDataBinder reads as "not handled here". A new layout
   * needs the next number, an entry in both lookup tables and a switch case.
   */
  private static final int LAYOUT_ACTIVITYCLASSREPORT = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYMEPREVIEW = 4;

  private static final int LAYOUT_ACTIVITYMEREVIEW = 5;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYREVIEW = 7;

  private static final int LAYOUT_ACTIVITYWEB = 8;

  private static final int LAYOUT_FRAGMENTAICOURSELIST = 9;

  private static final int LAYOUT_FRAGMENTCOURSEINFO = 10;

  private static final int LAYOUT_FRAGMENTFOLLOWREAD = 11;

  private static final int LAYOUT_FRAGMENTMAINCOURSELIST = 12;

  private static final int LAYOUT_FRAGMENTMAINCOURSENAVIGATION = 13;

  private static final int LAYOUT_FRAGMENTMAINCOURSEINFO = 14;

  private static final int LAYOUT_FRAGMENTRESETPASSWORD = 15;

  private static final int LAYOUT_FRAGMENTREVIEW = 16;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 17;

  private static final int LAYOUT_LAYOUTEVALUATING = 18;

  private static final int LAYOUT_LAYOUTRESETPASSWORD = 19;

  private static final int LAYOUT_LAYOUTREVIEWTOTALTROPHY = 20;

  private static final int LAYOUT_LAYOUTREVIEWTROPHY = 21;

  private static final int LAYOUT_LAYOUTSINGLETROPHY = 22;

  private static final int LAYOUT_LOGINVIEW = 23;

  private static final int LAYOUT_MEREVIEWFOLLOWREADVIEW = 24;

  private static final int LAYOUT_MEREVIEWFOLLOWREADVIEW43 = 25;

  private static final int LAYOUT_PANELLOGIN = 26;

  private static final int LAYOUT_PANELSERVICELIST = 27;

  private static final int LAYOUT_POPUPDIALOG = 28;

  private static final int LAYOUT_POPUPDIALOGLANDSCAPE = 29;

  /**
   * Maps R.layout resource ids to the local numbers above; the capacity of 29 equals the number of
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each put pairs a resource id with its local number. If two layouts ever shared a local
    // number, the second one would reach the first one's case and fail its tag check with
    // IllegalArgumentException.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_report, LAYOUT_ACTIVITYCLASSREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mepreview, LAYOUT_ACTIVITYMEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mereview, LAYOUT_ACTIVITYMEREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_review, LAYOUT_ACTIVITYREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ai_course_list, LAYOUT_FRAGMENTAICOURSELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_info, LAYOUT_FRAGMENTCOURSEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_follow_read, LAYOUT_FRAGMENTFOLLOWREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_course_list, LAYOUT_FRAGMENTMAINCOURSELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main_course_navigation, LAYOUT_FRAGMENTMAINCOURSENAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maincourse_info, LAYOUT_FRAGMENTMAINCOURSEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_password, LAYOUT_FRAGMENTRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_review, LAYOUT_FRAGMENTREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_evaluating, LAYOUT_LAYOUTEVALUATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_reset_password, LAYOUT_LAYOUTRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_review_total_trophy, LAYOUT_LAYOUTREVIEWTOTALTROPHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_review_trophy, LAYOUT_LAYOUTREVIEWTROPHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_single_trophy, LAYOUT_LAYOUTSINGLETROPHY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_view, LAYOUT_LOGINVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mereview_followreadview, LAYOUT_MEREVIEWFOLLOWREADVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mereview_followreadview4_3, LAYOUT_MEREVIEWFOLLOWREADVIEW43);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_login, LAYOUT_PANELLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_service_list, LAYOUT_PANELSERVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog, LAYOUT_POPUPDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_dialog_landscape, LAYOUT_POPUPDIALOGLANDSCAPE);
  }

  /**
   * Builds the binding for one inflated root view in three steps: resource id to local number,
   * local number to switch case, then the tag check before the binding object is constructed.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for any resource id not in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip the tag check entirely and fall through to return null, so a view with
    // no tag only fails for layouts this mapper knows.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag is rejected with a RuntimeException instead
      // of being bound.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same pattern: compare the tag with layout/ plus the layout name
      // plus _0, then either construct the matching Impl class or throw IllegalArgumentException
      // that names the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLASSREPORT: {
          // The constant is on the left, so equals works for a tag of any type. A tag that is not
          // that exact String, such as an Integer or different text, fails the test.
          if ("layout/activity_class_report_0".equals(tag)) {
            return new ActivityClassReportBindingImpl(component, view);
          }
          // Reached when a tag is present but wrong, for example layout/activity_main_0 on a view
          // looked up as activity_class_report. The message includes the received tag so the
          // mismatch can be traced.
          throw new IllegalArgumentException("The tag for activity_class_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEPREVIEW: {
          if ("layout/activity_mepreview_0".equals(tag)) {
            return new ActivityMepreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mepreview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEREVIEW: {
          if ("layout/activity_mereview_0".equals(tag)) {
            return new ActivityMereviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mereview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESETPASSWORD: {
          if ("layout/activity_reset_password_0".equals(tag)) {
            return new ActivityResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREVIEW: {
          if ("layout/activity_review_0".equals(tag)) {
            return new ActivityReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_review is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAICOURSELIST: {
          if ("layout/fragment_ai_course_list_0".equals(tag)) {
            return new FragmentAiCourseListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_course_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEINFO: {
          if ("layout/fragment_course_info_0".equals(tag)) {
            return new FragmentCourseInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWREAD: {
          if ("layout/fragment_follow_read_0".equals(tag)) {
            return new FragmentFollowReadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_follow_read is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCOURSELIST: {
          if ("layout/fragment_main_course_list_0".equals(tag)) {
            return new FragmentMainCourseListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_course_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCOURSENAVIGATION: {
          if ("layout/fragment_main_course_navigation_0".equals(tag)) {
            return new FragmentMainCourseNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_course_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINCOURSEINFO: {
          if ("layout/fragment_maincourse_info_0".equals(tag)) {
            return new FragmentMaincourseInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maincourse_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETPASSWORD: {
          if ("layout/fragment_reset_password_0".equals(tag)) {
            return new FragmentResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREVIEW: {
          if ("layout/fragment_review_0".equals(tag)) {
            return new FragmentReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_review is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEVALUATING: {
          if ("layout/layout_evaluating_0".equals(tag)) {
            return new LayoutEvaluatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_evaluating is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTRESETPASSWORD: {
          if ("layout/layout_reset_password_0".equals(tag)) {
            return new LayoutResetPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_reset_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREVIEWTOTALTROPHY: {
          if ("layout/layout_review_total_trophy_0".equals(tag)) {
            return new LayoutReviewTotalTrophyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_review_total_trophy is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREVIEWTROPHY: {
          if ("layout/layout_review_trophy_0".equals(tag)) {
            return new LayoutReviewTrophyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_review_trophy is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSINGLETROPHY: {
          if ("layout/layout_single_trophy_0".equals(tag)) {
            return new LayoutSingleTrophyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_single_trophy is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINVIEW: {
          if ("layout/login_view_0".equals(tag)) {
            return new LoginViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_view is invalid. Received: " + tag);
        }
        case  LAYOUT_MEREVIEWFOLLOWREADVIEW: {
          if ("layout/mereview_followreadview_0".equals(tag)) {
            return new MereviewFollowreadviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mereview_followreadview is invalid. Received: " + tag);
        }
        // The tag keeps the layout name's 4_3 part and then adds _0, giving
        // mereview_followreadview4_3_0, while the constant and the class name drop the underscore
        // and use 43.
        case  LAYOUT_MEREVIEWFOLLOWREADVIEW43: {
          if ("layout/mereview_followreadview4_3_0".equals(tag)) {
            return new MereviewFollowreadview43BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mereview_followreadview4_3 is invalid. Received: " + tag);
        }
        case  LAYOUT_PANELLOGIN: {
          if ("layout/panel_login_0".equals(tag)) {
            return new PanelLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for panel_login is invalid. Received: " + tag);
        }
        case  LAYOUT_PANELSERVICELIST: {
          if ("layout/panel_service_list_0".equals(tag)) {
            return new PanelServiceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for panel_service_list is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPDIALOG: {
          if ("layout/popup_dialog_0".equals(tag)) {
            return new PopupDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_dialog is invalid. Received: " + tag);
        }
        // The switch has no default branch. Only local numbers 1 to 29 are stored, so any value
        // that passes the > 0 test reaches one of these cases and either returns a binding or
        // throws.
        case  LAYOUT_POPUPDIALOGLANDSCAPE: {
          if ("layout/popup_dialog_landscape_0".equals(tag)) {
            return new PopupDialogLandscapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_dialog_landscape is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table; for known layouts the switch above
    // always returns a binding or throws.
    return null;
  }

  /**
   * Overload for a layout whose binding spans several root views; only the first view's tag is
   * read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view overload; unknown layouts return null without reading
    // any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first root view has no tag throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so every known layout with a tagged first view ends at the final
      // return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup from a root tag string to its R.layout id; a null tag returns 0 without
    // touching the map.
    if (tag == null) {
      return 0;
    }
    // The nested holder class is initialised on first access, so its map is built only when
    // getLayoutId first needs it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives null from the HashMap and is reported as 0, the same value a null tag
    // returns; the null check keeps unboxing from failing. For example, layout/activity_web_0
    // yields R.layout.activity_web, while layout/activity_web_1 yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids with no entry; only id 0 is stored, so every other id
    // gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added. Each call creates new mapper instances rather than
    // reusing earlier ones.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Mapper from the androidx base adapters package, listed so that bindings for its layouts can
    // be resolved alongside this app's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper from the second library package, listed for the same reason.
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table of variable ids to names used by convertBrIdToString; as a nested static
   * class, it is initialised only when sKeys is first read.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named _all; no other variable ids are registered here.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-resource table for getLayoutId. It must list exactly the tags the switch in
   * getDataBinder accepts, or the two methods will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the full tag strings and values are the R.layout ids: the same layouts as
     * INTERNAL_LAYOUT_ID_LOOKUP, looked up from the other side and without the local numbers.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Each key is exactly the string getDataBinder compares with. If only one side is changed,
      // getLayoutId returns an id whose binding then fails with IllegalArgumentException.
      sKeys.put("layout/activity_class_report_0", R.layout.activity_class_report);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_mepreview_0", R.layout.activity_mepreview);
      sKeys.put("layout/activity_mereview_0", R.layout.activity_mereview);
      sKeys.put("layout/activity_reset_password_0", R.layout.activity_reset_password);
      sKeys.put("layout/activity_review_0", R.layout.activity_review);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/fragment_ai_course_list_0", R.layout.fragment_ai_course_list);
      sKeys.put("layout/fragment_course_info_0", R.layout.fragment_course_info);
      sKeys.put("layout/fragment_follow_read_0", R.layout.fragment_follow_read);
      sKeys.put("layout/fragment_main_course_list_0", R.layout.fragment_main_course_list);
      sKeys.put("layout/fragment_main_course_navigation_0", R.layout.fragment_main_course_navigation);
      sKeys.put("layout/fragment_maincourse_info_0", R.layout.fragment_maincourse_info);
      sKeys.put("layout/fragment_reset_password_0", R.layout.fragment_reset_password);
      sKeys.put("layout/fragment_review_0", R.layout.fragment_review);
      sKeys.put("layout/fragment_webview_0", R.layout.fragment_webview);
      sKeys.put("layout/layout_evaluating_0", R.layout.layout_evaluating);
      sKeys.put("layout/layout_reset_password_0", R.layout.layout_reset_password);
      sKeys.put("layout/layout_review_total_trophy_0", R.layout.layout_review_total_trophy);
      sKeys.put("layout/layout_review_trophy_0", R.layout.layout_review_trophy);
      sKeys.put("layout/layout_single_trophy_0", R.layout.layout_single_trophy);
      sKeys.put("layout/login_view_0", R.layout.login_view);
      sKeys.put("layout/mereview_followreadview_0", R.layout.mereview_followreadview);
      sKeys.put("layout/mereview_followreadview4_3_0", R.layout.mereview_followreadview4_3);
      sKeys.put("layout/panel_login_0", R.layout.panel_login);
      sKeys.put("layout/panel_service_list_0", R.layout.panel_service_list);
      sKeys.put("layout/popup_dialog_0", R.layout.popup_dialog);
      sKeys.put("layout/popup_dialog_landscape_0", R.layout.popup_dialog_landscape);
    }
  }
}
