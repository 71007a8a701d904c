/*
 * Holds typed references to the views of the member-information confirmation layout and one
 * bindable view model slot, and offers static factories that either inflate that layout or bind an
 * already-inflated view. The overloads without a component argument forward to their deprecated
 * Object-component twins with DataBindingUtil.getDefaultComponent(), so every inflate path ends in
 * one ViewDataBinding.inflateInternal call and every bind path in one ViewDataBinding.bind call,
 * each keyed on R.layout.fragment_one_id_member_information_confirm. The constructor only stores
 * the views it is handed. getViewModel reads mViewModel, which the abstract setViewModel leaves to
 * a subclass to assign.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.elvorio.opapp.oneid.OneIdRegisterViewModel;

/**
 * Abstract because setViewModel has no body here; a concrete subclass must supply it before any
 * instance can exist.
 */
public abstract class FragmentOneIdMemberInformationConfirmBinding extends ViewDataBinding {
  /**
   * Each view field is final and set exactly once in the constructor, so callers read it directly
   * rather than looking views up by id.
   */
  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView birthday;

  @NonNull
  public final TextView birthdayTitle;

  @NonNull
  public final TextView building;

  @NonNull
  public final TextView buildingTitle;

  @NonNull
  public final TextView chome;

  @NonNull
  public final TextView chomeTitle;

  @NonNull
  public final TextView city;

  @NonNull
  public final TextView cityTitle;

  @NonNull
  public final Button completeButton;

  @NonNull
  public final TextView description;

  /**
   * The four dividers are typed as plain View, so only View methods such as setVisibility are
   * reachable on them without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView job;

  @NonNull
  public final TextView jobTitle;

  /**
   * mailSetting is the single CheckBox among the fields, so it is the one view here that carries a
   * checked state.
   */
  @NonNull
  public final CheckBox mailSetting;

  @NonNull
  public final TextView mailSettingTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameHiragana;

  @NonNull
  public final TextView nameHiraganaTitle;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final TextView elvorioCustomerNumber;

  @NonNull
  public final TextView elvorioCustomerNumberTitle;

  @NonNull
  public final TextView opCardInformationTitle;

  @NonNull
  public final TextView phoneNumber1;

  @NonNull
  public final TextView phoneNumber1Title;

  @NonNull
  public final TextView phoneNumber2;

  @NonNull
  public final TextView phoneNumber2Title;

  @NonNull
  public final TextView prefecture;

  @NonNull
  public final TextView prefecturesTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView sex;

  @NonNull
  public final TextView sexTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView zipCode;

  @NonNull
  public final TextView zipCodeTitle;

  @Bindable
  protected OneIdRegisterViewModel mViewModel;

  /**
   * Parameters arrive in the same order as the fields; _localFieldCount goes straight to
   * ViewDataBinding, which uses it to size its tracking of observable fields.
   */
  protected FragmentOneIdMemberInformationConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addressTitle, Button backButton, TextView birthday,
      TextView birthdayTitle, TextView building, TextView buildingTitle, TextView chome,
      TextView chomeTitle, TextView city, TextView cityTitle, Button completeButton,
      TextView description, View divider1, View divider2, View divider3, View divider4,
      ImageView image, TextView job, TextView jobTitle, CheckBox mailSetting,
      TextView mailSettingTitle, TextView name, TextView nameHiragana, TextView nameHiraganaTitle,
      TextView nameTitle, TextView elvorioCustomerNumber, TextView elvorioCustomerNumberTitle,
      TextView opCardInformationTitle, TextView phoneNumber1, TextView phoneNumber1Title,
      TextView phoneNumber2, TextView phoneNumber2Title, TextView prefecture,
      TextView prefecturesTitle, ScrollView scrollView, TextView sex, TextView sexTitle,
      TextView title, Toolbar toolBar, TextView zipCode, TextView zipCodeTitle) {
    // Java requires the super call first, so the base class records the component and root before
    // any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressTitle = addressTitle;
    this.backButton = backButton;
    this.birthday = birthday;
    this.birthdayTitle = birthdayTitle;
    this.building = building;
    this.buildingTitle = buildingTitle;
    this.chome = chome;
    this.chomeTitle = chomeTitle;
    this.city = city;
    this.cityTitle = cityTitle;
    this.completeButton = completeButton;
    this.description = description;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.image = image;
    this.job = job;
    this.jobTitle = jobTitle;
    this.mailSetting = mailSetting;
    this.mailSettingTitle = mailSettingTitle;
    this.name = name;
    this.nameHiragana = nameHiragana;
    this.nameHiraganaTitle = nameHiraganaTitle;
    this.nameTitle = nameTitle;
    this.elvorioCustomerNumber = elvorioCustomerNumber;
    this.elvorioCustomerNumberTitle = elvorioCustomerNumberTitle;
    this.opCardInformationTitle = opCardInformationTitle;
    this.phoneNumber1 = phoneNumber1;
    this.phoneNumber1Title = phoneNumber1Title;
    this.phoneNumber2 = phoneNumber2;
    this.phoneNumber2Title = phoneNumber2Title;
    this.prefecture = prefecture;
    this.prefecturesTitle = prefecturesTitle;
    this.scrollView = scrollView;
    this.sex = sex;
    this.sexTitle = sexTitle;
    this.title = title;
    this.toolBar = toolBar;
    this.zipCode = zipCode;
    this.zipCodeTitle = zipCodeTitle;
  }

  /**
   * The argument is nullable; what storing it does is left entirely to the subclass.
   */
  public abstract void setViewModel(@Nullable OneIdRegisterViewModel viewModel);

  @Nullable
  public OneIdRegisterViewModel getViewModel() {
    // Returns null until something assigns mViewModel, since the field has no initializer.
    return mViewModel;
  }

  /**
   * Follows LayoutInflater rules: with attachToRoot true the inflated tree is added to root, and
   * root may be null only when attachToRoot is false.
   */
  @NonNull
  public static FragmentOneIdMemberInformationConfirmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * Use the other version of this method having DataBindingComponent instead.
   *
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentOneIdMemberInformationConfirmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this class directly, so no cast is
    // needed, unlike bind below.
    return ViewDataBinding.<FragmentOneIdMemberInformationConfirmBinding>inflateInternal(inflater, R.layout.fragment_one_id_member_information_confirm, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent; the result is detached and no parent layout params are applied.
   */
  @NonNull
  public static FragmentOneIdMemberInformationConfirmBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * Use the other version of this method having DataBindingComponent instead.
   *
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentOneIdMemberInformationConfirmBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attachToRoot false yields a detached tree; the caller must add the root
    // view to a container itself.
    return ViewDataBinding.<FragmentOneIdMemberInformationConfirmBinding>inflateInternal(inflater, R.layout.fragment_one_id_member_information_confirm, null, false, component);
  }

  /**
   * The view passed in must be the root of an already-inflated copy of this layout, since binding
   * is keyed on that layout id.
   */
  public static FragmentOneIdMemberInformationConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * Use the other version of this method having DataBindingComponent instead.
   *
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentOneIdMemberInformationConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast to this class before
    // returning.
    return (FragmentOneIdMemberInformationConfirmBinding)bind(component, view, R.layout.fragment_one_id_member_information_confirm);
  }
}
