/*
 * Holds typed references to the views of the member information input layout, plus a bindable slot
 * for the registration view model. A subclass passes the views it has already located into the
 * protected constructor, which stores each one in a final field. The subclass also supplies the
 * setViewModel logic, and getViewModel only reads back what was stored. The static inflate and
 * bind helpers hand the layout resource id and a binding component to ViewDataBinding. Callers get
 * an instance either by inflating the layout or by wrapping a view already inflated from it, and
 * then attach a view model.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.elvorio.opapp.oneid.OneIdRegisterViewModel;

public abstract class FragmentOneIdMemberInformationInputBinding extends ViewDataBinding {
  /**
   * Each view field is final and marked NonNull. It is set exactly once, by the constructor, and
   * keeps that reference for the life of the binding.
   */
  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final EditText birthday;

  @NonNull
  public final TextView birthdayTitle;

  @NonNull
  public final EditText building;

  @NonNull
  public final ImageView buildingImage;

  @NonNull
  public final TextView buildingTitle;

  @NonNull
  public final TextView buildingTitleNote;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText chome;

  @NonNull
  public final ImageView chomeImage;

  @NonNull
  public final TextView chomeTitle;

  @NonNull
  public final TextView chomeTitleNote;

  @NonNull
  public final EditText city;

  @NonNull
  public final TextView cityTitle;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  /**
   * A ConstraintLayout Guideline is a positioning helper, not a content view. endGuideline and
   * startGuideline are the two held here.
   */
  @NonNull
  public final Guideline endGuideline;

  /**
   * The name is split across separate EditText fields: lastName, firstName and the two furigana
   * fields. Each keeps its own text, so code that needs a full name must read the fields and join
   * them itself.
   */
  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText furiganaFirstName;

  @NonNull
  public final EditText furiganaLastName;

  @NonNull
  public final TextView furiganaTitle;

  /**
   * hyphen1 to hyphen5 are plain TextViews, not inputs, so they hold no entered data.
   */
  @NonNull
  public final TextView hyphen1;

  @NonNull
  public final TextView hyphen2;

  @NonNull
  public final TextView hyphen3;

  @NonNull
  public final TextView hyphen4;

  @NonNull
  public final TextView hyphen5;

  @NonNull
  public final ImageView image;

  /**
   * This is a Spinner, so its value is a selected item rather than typed text. Read it through the
   * selection API, because a Spinner has no getText.
   */
  @NonNull
  public final Spinner jobSpinner;

  @NonNull
  public final TextView jobTitle;

  @NonNull
  public final EditText lastName;

  /**
   * This is a CheckBox, so the setting is a checked state, not text.
   */
  @NonNull
  public final CheckBox mailSetting;

  @NonNull
  public final TextView mailSettingTitle;

  @NonNull
  public final TextView nameTitle;

  /**
   * This is the ConstraintLayout container. The editable parts are elvorioCustomerNumber1 to
   * elvorioCustomerNumber3, so code that reads the entered text must use those fields, not this
   * one.
   */
  @NonNull
  public final ConstraintLayout elvorioCustomerNumber;

  @NonNull
  public final EditText elvorioCustomerNumber1;

  @NonNull
  public final EditText elvorioCustomerNumber2;

  @NonNull
  public final EditText elvorioCustomerNumber3;

  @NonNull
  public final TextView elvorioCustomerNumberDescription1;

  @NonNull
  public final TextView elvorioCustomerNumberDescription2;

  @NonNull
  public final TextView elvorioCustomerNumberHyphen1;

  @NonNull
  public final TextView elvorioCustomerNumberHyphen2;

  @NonNull
  public final TextView elvorioCustomerNumberTitle;

  @NonNull
  public final TextView opCardInformationTitle;

  /**
   * The first phone number is three EditText fields, phoneNumber11 to phoneNumber13. The second is
   * phoneNumber21 to phoneNumber23. Each part is read separately.
   */
  @NonNull
  public final EditText phoneNumber11;

  @NonNull
  public final EditText phoneNumber12;

  @NonNull
  public final EditText phoneNumber13;

  @NonNull
  public final TextView phoneNumber1Title;

  @NonNull
  public final EditText phoneNumber21;

  @NonNull
  public final EditText phoneNumber22;

  @NonNull
  public final EditText phoneNumber23;

  @NonNull
  public final TextView phoneNumber2Title;

  /**
   * Like jobSpinner, this is a Spinner whose value comes from its selected item.
   */
  @NonNull
  public final Spinner prefecturesSpinner;

  @NonNull
  public final TextView prefecturesTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RadioButton sexFemale;

  @NonNull
  public final RadioButton sexMale;

  @NonNull
  public final RadioButton sexNoAnswer;

  @NonNull
  public final RadioButton sexOther;

  /**
   * This field is typed as a RadioGroup despite its name. sexFemale, sexMale, sexNoAnswer and
   * sexOther are held as separate RadioButton fields.
   */
  @NonNull
  public final RadioGroup sexRadioButton;

  @NonNull
  public final TextView sexTitle;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolBar;

  /**
   * The postal code is split over zipCode1 and zipCode2. zipCodeInputButton is a separate Button
   * field.
   */
  @NonNull
  public final EditText zipCode1;

  @NonNull
  public final EditText zipCode2;

  @NonNull
  public final Button zipCodeInputButton;

  @NonNull
  public final TextView zipCodeTitle;

  @Bindable
  protected OneIdRegisterViewModel mViewModel;

  /**
   * The subclass must pass the arguments in exactly this order. Many share a type, such as the
   * runs of TextView and EditText parameters, so a swapped pair still compiles but wires a field
   * to the wrong view. _localFieldCount goes straight to ViewDataBinding as the number of observed
   * fields the subclass tracks.
   */
  protected FragmentOneIdMemberInformationInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addressTitle, EditText birthday, TextView birthdayTitle,
      EditText building, ImageView buildingImage, TextView buildingTitle,
      TextView buildingTitleNote, Button cancelButton, EditText chome, ImageView chomeImage,
      TextView chomeTitle, TextView chomeTitleNote, EditText city, TextView cityTitle,
      Button confirmButton, TextView description, View divider1, View divider2, View divider3,
      View divider4, Guideline endGuideline, EditText firstName, EditText furiganaFirstName,
      EditText furiganaLastName, TextView furiganaTitle, TextView hyphen1, TextView hyphen2,
      TextView hyphen3, TextView hyphen4, TextView hyphen5, ImageView image, Spinner jobSpinner,
      TextView jobTitle, EditText lastName, CheckBox mailSetting, TextView mailSettingTitle,
      TextView nameTitle, ConstraintLayout elvorioCustomerNumber, EditText elvorioCustomerNumber1,
      EditText elvorioCustomerNumber2, EditText elvorioCustomerNumber3,
      TextView elvorioCustomerNumberDescription1, TextView elvorioCustomerNumberDescription2,
      TextView elvorioCustomerNumberHyphen1, TextView elvorioCustomerNumberHyphen2,
      TextView elvorioCustomerNumberTitle, TextView opCardInformationTitle, EditText phoneNumber11,
      EditText phoneNumber12, EditText phoneNumber13, TextView phoneNumber1Title,
      EditText phoneNumber21, EditText phoneNumber22, EditText phoneNumber23,
      TextView phoneNumber2Title, Spinner prefecturesSpinner, TextView prefecturesTitle,
      ScrollView scrollView, RadioButton sexFemale, RadioButton sexMale, RadioButton sexNoAnswer,
      RadioButton sexOther, RadioGroup sexRadioButton, TextView sexTitle, Guideline startGuideline,
      TextView title, Toolbar toolBar, EditText zipCode1, EditText zipCode2, Button zipCodeInputButton,
      TextView zipCodeTitle) {
    // super receives the binding component, the root view and the field count before any view
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores its argument unchanged. No view is looked up or checked here, so the
    // caller must pass non-null views from the matching layout.
    this.addressTitle = addressTitle;
    this.birthday = birthday;
    this.birthdayTitle = birthdayTitle;
    this.building = building;
    this.buildingImage = buildingImage;
    this.buildingTitle = buildingTitle;
    this.buildingTitleNote = buildingTitleNote;
    this.cancelButton = cancelButton;
    this.chome = chome;
    this.chomeImage = chomeImage;
    this.chomeTitle = chomeTitle;
    this.chomeTitleNote = chomeTitleNote;
    this.city = city;
    this.cityTitle = cityTitle;
    this.confirmButton = confirmButton;
    this.description = description;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.endGuideline = endGuideline;
    this.firstName = firstName;
    this.furiganaFirstName = furiganaFirstName;
    this.furiganaLastName = furiganaLastName;
    this.furiganaTitle = furiganaTitle;
    this.hyphen1 = hyphen1;
    this.hyphen2 = hyphen2;
    this.hyphen3 = hyphen3;
    this.hyphen4 = hyphen4;
    this.hyphen5 = hyphen5;
    this.image = image;
    this.jobSpinner = jobSpinner;
    this.jobTitle = jobTitle;
    this.lastName = lastName;
    this.mailSetting = mailSetting;
    this.mailSettingTitle = mailSettingTitle;
    this.nameTitle = nameTitle;
    this.elvorioCustomerNumber = elvorioCustomerNumber;
    this.elvorioCustomerNumber1 = elvorioCustomerNumber1;
    this.elvorioCustomerNumber2 = elvorioCustomerNumber2;
    this.elvorioCustomerNumber3 = elvorioCustomerNumber3;
    this.elvorioCustomerNumberDescription1 = elvorioCustomerNumberDescription1;
    this.elvorioCustomerNumberDescription2 = elvorioCustomerNumberDescription2;
    this.elvorioCustomerNumberHyphen1 = elvorioCustomerNumberHyphen1;
    this.elvorioCustomerNumberHyphen2 = elvorioCustomerNumberHyphen2;
    this.elvorioCustomerNumberTitle = elvorioCustomerNumberTitle;
    this.opCardInformationTitle = opCardInformationTitle;
    this.phoneNumber11 = phoneNumber11;
    this.phoneNumber12 = phoneNumber12;
    this.phoneNumber13 = phoneNumber13;
    this.phoneNumber1Title = phoneNumber1Title;
    this.phoneNumber21 = phoneNumber21;
    this.phoneNumber22 = phoneNumber22;
    this.phoneNumber23 = phoneNumber23;
    this.phoneNumber2Title = phoneNumber2Title;
    this.prefecturesSpinner = prefecturesSpinner;
    this.prefecturesTitle = prefecturesTitle;
    this.scrollView = scrollView;
    this.sexFemale = sexFemale;
    this.sexMale = sexMale;
    this.sexNoAnswer = sexNoAnswer;
    this.sexOther = sexOther;
    this.sexRadioButton = sexRadioButton;
    this.sexTitle = sexTitle;
    this.startGuideline = startGuideline;
    this.title = title;
    this.toolBar = toolBar;
    this.zipCode1 = zipCode1;
    this.zipCode2 = zipCode2;
    this.zipCodeInputButton = zipCodeInputButton;
    this.zipCodeTitle = zipCodeTitle;
  }

  /**
   * Left to the subclass, which decides how a new view model is stored and rebound. Passing null
   * clears it.
   */
  public abstract void setViewModel(@Nullable OneIdRegisterViewModel viewModel);

  /**
   * Returns mViewModel as stored, without a copy. It is null before any view model is set, or
   * after null is passed.
   */
  @Nullable
  public OneIdRegisterViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates the layout with no parent and without attaching it. It uses DataBindingUtil's default
   * component through the deprecated overload.
   */
  @NonNull
  public static FragmentOneIdMemberInformationInputBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOneIdMemberInformationInputBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull Object component) {
    // A null root and a false attachToRoot leave the inflated tree without a parent, so the caller
    // must add getRoot() to a container itself.
    return ViewDataBinding.<FragmentOneIdMemberInformationInputBinding>inflateInternal(inflater, R.layout.fragment_one_id_member_information_input, null, false, component);
  }

  /**
   * Same path as above, but with a parent. If root is given and attachToRoot is false,
   * LayoutInflater uses the parent only for layout parameters and does not add the view to it.
   */
  @NonNull
  public static FragmentOneIdMemberInformationInputBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOneIdMemberInformationInputBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @NonNull Object component) {
    // Passes the layout resource id so that ViewDataBinding creates the binding that matches this
    // layout.
    return ViewDataBinding.<FragmentOneIdMemberInformationInputBinding>inflateInternal(inflater, R.layout.fragment_one_id_member_information_input, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  @NonNull
  public static FragmentOneIdMemberInformationInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOneIdMemberInformationInputBinding bind(@NonNull View view,
      @NonNull Object component) {
    // The base bind call returns a general ViewDataBinding for the given layout id, which is then
    // cast to this class.
    return (FragmentOneIdMemberInformationInputBinding)bind(component, view, R.layout.fragment_one_id_member_information_input);
  }
}
