/*
 * Gives typed, non-null references to the views of the LayoutIds.appBarList layout. These are the
 * app bar, toolbar, recycler view, input field and its layout, two floating buttons, a badge
 * container, a divider, an image and a text view. inflate builds the tree and hands it to bind,
 * which looks up every required child by ID in a fixed order and stops at the first one absent.
 * Callers then read the public final fields and place the tree through getRoot.
 */
package ui.binding;

import app.chat.LayoutIds;
import app.chat.ViewIds;
import views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AppBarListBinding {
  /**
   * Root of the inflated layout, cast to ConstraintLayout in bind and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton buttonNewMessage;

  @NonNull
  public final FrameLayout buttonNewMessageBadgeContainer;

  @NonNull
  public final FloatingActionButton buttonSend;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView emptyChat;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ImageView sendingMessageLoading;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes each view after checking it is
   * non-null. Some parameter names differ from their fields: fab goes to buttonNewMessage,
   * fabSecondary to buttonSend, titleView to emptyChat and imageView to sendingMessageLoading.
   */
  private AppBarListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout frameContainer,
      @NonNull FloatingActionButton fabSecondary, @NonNull View divider,
      @NonNull TextView titleView, @NonNull TextInputEditText inputField,
      @NonNull RecyclerView recyclerView, @NonNull TextInputLayout inputLayout,
      @NonNull ImageView imageView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonNewMessage = fab;
    this.buttonNewMessageBadgeContainer = frameContainer;
    this.buttonSend = fabSecondary;
    this.divider = divider;
    this.emptyChat = titleView;
    this.inputField = inputField;
    this.recyclerView = recyclerView;
    this.inputLayout = inputLayout;
    this.sendingMessageLoading = imageView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets inflation use the parent's layout params
    // without adding the view. The view is added below only on request, and then parent must be
    // non-null.
    View root = inflater.inflate(LayoutIds.appBarList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Labeled block: any failed lookup breaks out to the error path, and reaching the return means
    // all eleven views were found.
    missingId: {
      id = ViewIds.appBar;
      AppBarLayout appBar = ViewFinder.findView(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.fab;
      FloatingActionButton fab = ViewFinder.findView(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.frameContainer;
      FrameLayout frameContainer = ViewFinder.findView(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.fabSecondary;
      FloatingActionButton fabSecondary = ViewFinder.findView(rootView, id);
      if (fabSecondary == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewFinder.findView(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView titleView = ViewFinder.findView(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      TextInputEditText inputField = ViewFinder.findView(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewFinder.findView(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.inputLayout;
      TextInputLayout inputLayout = ViewFinder.findView(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewFinder.findView(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewFinder.findView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new AppBarListBinding((ConstraintLayout) rootView, appBar, fab, frameContainer,
          fabSecondary, divider, titleView, inputField, recyclerView, inputLayout, imageView,
          toolbar);
    }
    // Turns the recorded ID into its resource name so the exception identifies the missing view;
    // lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
