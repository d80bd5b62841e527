package com.priravik.priravik.feature.permission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.priravik.feature.widget.StepIndicator;
import com.priravik.feature.widget.TextAccentButton;

import res.R;

/**
 * Views of the permissions wizard (layout activity_permissions_wizard): the step indicator, the
 * two stacked pages that slide between permissions, the skip button and the action button.
 */
public final class WizardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StepIndicator stepIndicator;

  @NonNull
  public final PermissionPageBinding newPage;

  @NonNull
  public final PermissionPageBinding oldPage;

  @NonNull
  public final TextView grantButton;

  @NonNull
  public final TextAccentButton sectionButton;

  private WizardBinding(@NonNull FrameLayout rootView, @NonNull StepIndicator stepIndicator,
      @NonNull PermissionPageBinding newPage, @NonNull PermissionPageBinding oldPage,
      @NonNull TextView grantButton, @NonNull TextAccentButton sectionButton) {
    this.rootView = rootView;
    this.stepIndicator = stepIndicator;
    this.newPage = newPage;
    this.oldPage = oldPage;
    this.grantButton = grantButton;
    this.sectionButton = sectionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_permissions_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stepIndicator;
      StepIndicator stepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (stepIndicator == null) {
        break missingId;
      }

      id = R.id.newPage;
      View newPage = ViewBindings.findChildViewById(rootView, id);
      if (newPage == null) {
        break missingId;
      }
      PermissionPageBinding newPageBinding = PermissionPageBinding.bind(newPage);

      id = R.id.oldPage;
      View oldPage = ViewBindings.findChildViewById(rootView, id);
      if (oldPage == null) {
        break missingId;
      }
      PermissionPageBinding oldPageBinding = PermissionPageBinding.bind(oldPage);

      id = R.id.grantButton;
      TextView grantButton = ViewBindings.findChildViewById(rootView, id);
      if (grantButton == null) {
        break missingId;
      }

      id = R.id.sectionButton;
      TextAccentButton sectionButton = ViewBindings.findChildViewById(rootView, id);
      if (sectionButton == null) {
        break missingId;
      }

      return new WizardBinding((FrameLayout) rootView, stepIndicator, newPageBinding,
          oldPageBinding, grantButton, sectionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
