/*
 * Turns a layout resource id and its inflated root into the matching binding class, and answers
 * the reverse lookups the data-binding runtime asks of a module mapper. getDataBinder first turns
 * the resource id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * the root's tag against the layout's expected tag before building the binding. getLayoutId maps a
 * tag back to a resource id, and convertBrIdToString maps a bindable id back to its name, each
 * through a nested holder class whose table is built on first use. collectDependencies hands the
 * runtime the adapters library's mapper as well.
 */
package com.dortalor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortalor.databinding.ActivityCustomQrCodeReaderBindingImpl;
import com.dortalor.databinding.ActivityOneIdCheckBindingImpl;
import com.dortalor.databinding.ActivityPointSaveAndUseBindingImpl;
import com.dortalor.databinding.DialogFragmentMemberRegisterBindingImpl;
import com.dortalor.databinding.FragmentAirCardLinkBindingImpl;
import com.dortalor.databinding.FragmentOneIdCompleteBindingImpl;
import com.dortalor.databinding.FragmentOneIdMemberInformationConfirmBindingImpl;
import com.dortalor.databinding.FragmentOneIdMemberInformationInputBindingImpl;
import com.dortalor.databinding.FragmentPointHistoryBindingImpl;
import com.dortalor.databinding.FragmentPointHistoryMonthPickBindingImpl;
import com.dortalor.databinding.ItemPointHistoryBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each data-binding layout of the app to its binding class. The layout's root must carry the
 * tag "layout/<name>_0" (its bound views "binding_N"); R ids are not constants here, so layouts are
 * looked up through a SparseIntArray of local constants.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get answers 0 for a missing key, so 0 is
   * kept to mean that the layout is not one of this module's.
   */
  private static final int LAYOUT_ACTIVITYCUSTOMQRCODEREADER = 1;

  private static final int LAYOUT_ACTIVITYONEIDCHECK = 2;

  private static final int LAYOUT_ACTIVITYPOINTSAVEANDUSE = 3;

  private static final int LAYOUT_DIALOGFRAGMENTMEMBERREGISTER = 4;

  private static final int LAYOUT_FRAGMENTAIRCARDLINK = 5;

  private static final int LAYOUT_FRAGMENTONEIDCOMPLETE = 6;

  private static final int LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONCONFIRM = 7;

  private static final int LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONINPUT = 8;

  private static final int LAYOUT_FRAGMENTPOINTHISTORY = 9;

  private static final int LAYOUT_FRAGMENTPOINTHISTORYMONTHPICK = 10;

  private static final int LAYOUT_ITEMPOINTHISTORY = 11;

  /**
   * Keyed by R.layout id and valued by the constants above; the capacity of 11 matches the eleven
   * entries put below, so the array never has to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    // Each put must pair a layout with the constant whose case builds that layout's binding; a
    // wrong pairing would send the layout to another layout's case, where the tag check throws.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.activity_custom_qr_code_reader, LAYOUT_ACTIVITYCUSTOMQRCODEREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.activity_one_id_check, LAYOUT_ACTIVITYONEIDCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.activity_point_save_and_use, LAYOUT_ACTIVITYPOINTSAVEANDUSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.dialog_fragment_member_register, LAYOUT_DIALOGFRAGMENTMEMBERREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_air_card_link, LAYOUT_FRAGMENTAIRCARDLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_one_id_complete, LAYOUT_FRAGMENTONEIDCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_one_id_member_information_confirm, LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_one_id_member_information_input, LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_point_history, LAYOUT_FRAGMENTPOINTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.fragment_point_history_month_pick, LAYOUT_FRAGMENTPOINTHISTORYMONTHPICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dortalor.R.layout.item_point_history, LAYOUT_ITEMPOINTHISTORY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_point_history yields 11 and reaches the last case, while a layout
    // id from another module yields 0, skips the whole block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A root without a tag cannot be checked against any layout, so this throws rather than
        // returning null, which the caller would read as an unknown layout.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCUSTOMQRCODEREADER: {
          // equals is called on the literal, so a tag of any type is accepted here; a non-matching
          // String or a non-String tag falls to the throw below, whose message quotes the tag
          // received.
          if ("layout/activity_custom_qr_code_reader_0".equals(tag)) {
            // The binding constructor maps the views under this root and schedules the binding's
            // first rebind.
            return new ActivityCustomQrCodeReaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_qr_code_reader is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONEIDCHECK: {
          if ("layout/activity_one_id_check_0".equals(tag)) {
            return new ActivityOneIdCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_one_id_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPOINTSAVEANDUSE: {
          if ("layout/activity_point_save_and_use_0".equals(tag)) {
            return new ActivityPointSaveAndUseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_point_save_and_use is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFRAGMENTMEMBERREGISTER: {
          if ("layout/dialog_fragment_member_register_0".equals(tag)) {
            return new DialogFragmentMemberRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_member_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAIRCARDLINK: {
          if ("layout/fragment_air_card_link_0".equals(tag)) {
            return new FragmentAirCardLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_air_card_link is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONEIDCOMPLETE: {
          if ("layout/fragment_one_id_complete_0".equals(tag)) {
            return new FragmentOneIdCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_one_id_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONCONFIRM: {
          if ("layout/fragment_one_id_member_information_confirm_0".equals(tag)) {
            return new FragmentOneIdMemberInformationConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_one_id_member_information_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONEIDMEMBERINFORMATIONINPUT: {
          if ("layout/fragment_one_id_member_information_input_0".equals(tag)) {
            return new FragmentOneIdMemberInformationInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_one_id_member_information_input is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOINTHISTORY: {
          if ("layout/fragment_point_history_0".equals(tag)) {
            return new FragmentPointHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_point_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOINTHISTORYMONTHPICK: {
          if ("layout/fragment_point_history_month_pick_0".equals(tag)) {
            return new FragmentPointHistoryMonthPickBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_point_history_month_pick is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOINTHISTORY: {
          if ("layout/item_point_history_0".equals(tag)) {
            return new ItemPointHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_point_history is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because each constant from 1 to 11 has a case that
    // either returns or throws; null says that this mapper does not know layoutId.
    return null;
  }

  /**
   * No layout here has more than one root view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null, so this mapper never builds a binding for a multi-root request.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same answer as for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, layout/fragment_point_history_0 yields R.layout.fragment_point_history, while
    // layout/fragment_point_history_1 or any other unlisted tag yields null, which turns into 0
    // without being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get answers null for an unknown key, so id 2, which BR leaves free, gives null,
    // and id 3 gives viewModel.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new adapters-library mapper is created on each call, and the list's capacity of 1 fits
    // this single entry.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Java initializes this holder class, and so fills sKeys, only when convertBrIdToString first
   * reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.position, "position");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * Holder for getLayoutId's table, also built on first use; its keys are the same tags that
   * getDataBinder checks, so a tag renamed in one place must be renamed in the other.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/activity_custom_qr_code_reader_0", com.dortalor.R.layout.activity_custom_qr_code_reader);
      sKeys.put("layout/activity_one_id_check_0", com.dortalor.R.layout.activity_one_id_check);
      sKeys.put("layout/activity_point_save_and_use_0", com.dortalor.R.layout.activity_point_save_and_use);
      sKeys.put("layout/dialog_fragment_member_register_0", com.dortalor.R.layout.dialog_fragment_member_register);
      sKeys.put("layout/fragment_air_card_link_0", com.dortalor.R.layout.fragment_air_card_link);
      sKeys.put("layout/fragment_one_id_complete_0", com.dortalor.R.layout.fragment_one_id_complete);
      sKeys.put("layout/fragment_one_id_member_information_confirm_0", com.dortalor.R.layout.fragment_one_id_member_information_confirm);
      sKeys.put("layout/fragment_one_id_member_information_input_0", com.dortalor.R.layout.fragment_one_id_member_information_input);
      sKeys.put("layout/fragment_point_history_0", com.dortalor.R.layout.fragment_point_history);
      sKeys.put("layout/fragment_point_history_month_pick_0", com.dortalor.R.layout.fragment_point_history_month_pick);
      sKeys.put("layout/item_point_history_0", com.dortalor.R.layout.item_point_history);
    }
  }
}
