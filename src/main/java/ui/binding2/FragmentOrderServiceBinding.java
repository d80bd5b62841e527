package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.priravik.feature.widget.CustomProgressBar;
import com.priravik.feature.widget.OrderActionButtonView;
import com.priravik.feature.widget.PriceTextAccentButton;
import com.priravik.feature.widget.RoutePointView;
import com.priravik.feature.widget.SearchJointTripsButton;
import com.priravik.feature.widget.ShimmerPriravikLayout;
import com.priravik.priravik.feature.options.OptionsListView;
import com.priravik.priravik.feature.phones.PhoneEditText;

import res.R;
import views.ViewFinder;

/**
 * The binding of the order screen layout fragment_order_service (OrderServiceFragment). Its blocks
 * are the layout's sections, each bound by its nested class; every field is non-null after bind.
 */
public final class FragmentOrderServiceBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final HeaderBlockBinding headerBlock;

  @NonNull
  public final DetailsBlockBinding detailsBlock;

  @NonNull
  public final ContentBinding content;

  @NonNull
  public final FooterBinding footer;

  @NonNull
  public final BottomBinding bottom;

  @NonNull
  public final BottomBarBinding bottomBar;

  @NonNull
  public final BottomPanelBinding bottomPanel;

  @NonNull
  public final View overlayView;

  /** Looked up under overlayProgressBar, as in the loading overlay layout. */
  @NonNull
  public final CustomProgressBar progressBar;

  @NonNull
  public final BlockBinding statusBlock;

  private FragmentOrderServiceBinding(@NonNull FrameLayout rootView,
      @NonNull ToolbarBinding toolbar, @NonNull HeaderBlockBinding headerBlock,
      @NonNull DetailsBlockBinding detailsBlock,
      @NonNull ContentBinding content, @NonNull FooterBinding footer, @NonNull BottomBinding bottom,
      @NonNull BottomBarBinding bottomBar, @NonNull BottomPanelBinding bottomPanel,
      @NonNull View overlayView, @NonNull CustomProgressBar progressBar,
      @NonNull BlockBinding statusBlock) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.headerBlock = headerBlock;
    this.detailsBlock = detailsBlock;
    this.content = content;
    this.footer = footer;
    this.bottom = bottom;
    this.bottomBar = bottomBar;
    this.bottomPanel = bottomPanel;
    this.overlayView = overlayView;
    this.progressBar = progressBar;
    this.statusBlock = statusBlock;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderServiceBinding bind(@NonNull View rootView) {
    ToolbarBinding toolbar = ToolbarBinding.bind(required(rootView, R.id.toolbar));
    FooterBinding footer = FooterBinding.bind(required(rootView, R.id.footer));
    HeaderBlockBinding headerBlock = HeaderBlockBinding.bind(required(rootView, R.id.headerBlock),
        footer.bOrder);
    DetailsBlockBinding detailsBlock = DetailsBlockBinding.bind(required(rootView,
        R.id.detailsBlock));
    ContentBinding content = ContentBinding.bind(required(rootView, R.id.content));
    BottomBinding bottom = BottomBinding.bind(required(rootView, R.id.bottom));
    BottomBarBinding bottomBar = BottomBarBinding.bind(required(rootView, R.id.bottomBar),
        footer.bOrder);
    BottomPanelBinding bottomPanel = BottomPanelBinding.bind(required(rootView, R.id.bottomPanel));
    View overlayView = required(rootView, R.id.overlayView);
    CustomProgressBar progressBar = required(rootView, R.id.overlayProgressBar);
    BlockBinding statusBlock = BlockBinding.bind(required(rootView, R.id.statusBlock));
    return new FragmentOrderServiceBinding((FrameLayout) rootView, toolbar, headerBlock,
        detailsBlock, content, footer, bottom, bottomBar, bottomPanel, overlayView, progressBar,
        statusBlock);
  }

  public static final class BlockBinding {
    @NonNull
    private final View rootView;

    private BlockBinding(@NonNull View rootView) {
      this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
      return rootView;
    }

    @NonNull
    public static BlockBinding bind(@NonNull View rootView) {
      return new BlockBinding(rootView);
    }
  }

  public static final class ToolbarBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
      this.rootView = rootView;
      this.toolbar = toolbar;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
      Toolbar toolbar = required(rootView, R.id.toolbar);
      return new ToolbarBinding((FrameLayout) rootView, toolbar);
    }
  }

  public static final class ShimmerItemsBinding {
    @NonNull
    private final ShimmerPriravikLayout rootView;

    @NonNull
    public final LinearLayout llItems;

    private ShimmerItemsBinding(@NonNull ShimmerPriravikLayout rootView,
        @NonNull LinearLayout llItems) {
      this.rootView = rootView;
      this.llItems = llItems;
    }

    @NonNull
    public ShimmerPriravikLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ShimmerItemsBinding bind(@NonNull View rootView) {
      LinearLayout llItems = required(rootView, R.id.llItems);
      return new ShimmerItemsBinding((ShimmerPriravikLayout) rootView, llItems);
    }
  }

  public static final class HeaderBlockBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headerTitle;

    @NonNull
    public final TextView headerSubtitle;

    @NonNull
    public final BlockBinding sectionsBlock;

    @NonNull
    public final FrameLayout otherPanel;

    @NonNull
    public final BlockBinding tariffsBlock;

    @NonNull
    public final FrameLayout warningContainer;

    @NonNull
    public final OrderActionButtonView bWarning;

    @NonNull
    public final LinearLayout bottomPanel;

    @NonNull
    public final LinearLayout bottomContent;

    @NonNull
    public final OrderActionButtonView titleField;

    @NonNull
    public final OrderActionButtonView paymentField;

    @NonNull
    public final View paymentPlaceholder;

    @NonNull
    public final OrderActionButtonView countView;

    @NonNull
    public final View countPlaceholder;

    /** The footer's order button (bOrder), under the names the header's code gives it. */
    @NonNull
    public final PriceTextAccentButton priceButton;

    @NonNull
    public final PriceTextAccentButton bOrder;

    private HeaderBlockBinding(@NonNull LinearLayout rootView, @NonNull TextView headerTitle,
        @NonNull TextView headerSubtitle, @NonNull BlockBinding sectionsBlock,
        @NonNull FrameLayout otherPanel, @NonNull BlockBinding tariffsBlock,
        @NonNull FrameLayout warningContainer, @NonNull OrderActionButtonView bWarning,
        @NonNull LinearLayout bottomPanel, @NonNull LinearLayout bottomContent,
        @NonNull OrderActionButtonView titleField, @NonNull OrderActionButtonView paymentField,
        @NonNull View paymentPlaceholder, @NonNull OrderActionButtonView countView,
        @NonNull View countPlaceholder, @NonNull PriceTextAccentButton priceButton,
        @NonNull PriceTextAccentButton bOrder) {
      this.rootView = rootView;
      this.headerTitle = headerTitle;
      this.headerSubtitle = headerSubtitle;
      this.sectionsBlock = sectionsBlock;
      this.otherPanel = otherPanel;
      this.tariffsBlock = tariffsBlock;
      this.warningContainer = warningContainer;
      this.bWarning = bWarning;
      this.bottomPanel = bottomPanel;
      this.bottomContent = bottomContent;
      this.titleField = titleField;
      this.paymentField = paymentField;
      this.paymentPlaceholder = paymentPlaceholder;
      this.countView = countView;
      this.countPlaceholder = countPlaceholder;
      this.priceButton = priceButton;
      this.bOrder = bOrder;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static HeaderBlockBinding bind(@NonNull View rootView,
        @NonNull PriceTextAccentButton orderButton) {
      TextView headerTitle = required(rootView, R.id.headerTitle);
      TextView headerSubtitle = required(rootView, R.id.headerSubtitle);
      BlockBinding sectionsBlock = BlockBinding.bind(required(rootView, R.id.sectionsBlock));
      FrameLayout otherPanel = required(rootView, R.id.otherPanel);
      BlockBinding tariffsBlock = BlockBinding.bind(required(rootView, R.id.tariffsBlock));
      FrameLayout warningContainer = required(rootView, R.id.warningContainer);
      OrderActionButtonView bWarning = required(rootView, R.id.bWarning);
      LinearLayout bottomPanel = required(rootView, R.id.bottomPanel);
      LinearLayout bottomContent = required(rootView, R.id.bottomContent);
      OrderActionButtonView titleField = required(rootView, R.id.titleField);
      OrderActionButtonView paymentField = required(rootView, R.id.paymentField);
      View paymentPlaceholder = required(rootView, R.id.paymentPlaceholder);
      OrderActionButtonView countView = required(rootView, R.id.countView);
      View countPlaceholder = required(rootView, R.id.countPlaceholder);
      return new HeaderBlockBinding((LinearLayout) rootView, headerTitle, headerSubtitle,
          sectionsBlock, otherPanel, tariffsBlock, warningContainer, bWarning, bottomPanel,
          bottomContent, titleField, paymentField, paymentPlaceholder, countView, countPlaceholder,
          orderButton, orderButton);
    }
  }

  public static final class AddressFieldBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditText addressInput;

    private AddressFieldBinding(@NonNull FrameLayout rootView, @NonNull EditText addressInput) {
      this.rootView = rootView;
      this.addressInput = addressInput;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static AddressFieldBinding bind(@NonNull View rootView) {
      EditText addressInput = required(rootView, R.id.addressInput);
      return new AddressFieldBinding((FrameLayout) rootView, addressInput);
    }
  }

  public static final class PhoneBlockBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PhoneEditText interPhone;

    private PhoneBlockBinding(@NonNull FrameLayout rootView, @NonNull PhoneEditText interPhone) {
      this.rootView = rootView;
      this.interPhone = interPhone;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static PhoneBlockBinding bind(@NonNull View rootView) {
      PhoneEditText interPhone = required(rootView, R.id.interPhone);
      return new PhoneBlockBinding((FrameLayout) rootView, interPhone);
    }
  }

  public static final class CommentBlockBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText commentText;

    @NonNull
    public final EditText commentInput;

    @NonNull
    public final PhoneBlockBinding phoneBlock;

    private CommentBlockBinding(@NonNull LinearLayout rootView, @NonNull EditText commentText,
        @NonNull EditText commentInput, @NonNull PhoneBlockBinding phoneBlock) {
      this.rootView = rootView;
      this.commentText = commentText;
      this.commentInput = commentInput;
      this.phoneBlock = phoneBlock;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static CommentBlockBinding bind(@NonNull View rootView) {
      EditText commentText = required(rootView, R.id.commentText);
      EditText commentInput = required(rootView, R.id.commentInput);
      PhoneBlockBinding phoneBlock = PhoneBlockBinding.bind(required(rootView, R.id.phoneBlock));
      return new CommentBlockBinding((LinearLayout) rootView, commentText, commentInput,
          phoneBlock);
    }
  }

  public static final class DetailsBlockBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout routeContainer;

    @NonNull
    public final RoutePointView firstPoint;

    @NonNull
    public final RoutePointView secondPoint;

    @NonNull
    public final AddressFieldBinding addressField;

    @NonNull
    public final FrameLayout flQuickAddresses;

    @NonNull
    public final BlockBinding addresses;

    @NonNull
    public final RecyclerView rvQuickAddresses;

    @NonNull
    public final CommentBlockBinding commentBlock;

    @NonNull
    public final FrameLayout contentScroll;

    @NonNull
    public final FrameLayout detailsContent;

    @NonNull
    public final FrameLayout detailsPlaceholder;

    private DetailsBlockBinding(@NonNull LinearLayout rootView, @NonNull ScrollView scrollView,
        @NonNull LinearLayout container, @NonNull LinearLayout routeContainer,
        @NonNull RoutePointView firstPoint, @NonNull RoutePointView secondPoint,
        @NonNull AddressFieldBinding addressField, @NonNull FrameLayout flQuickAddresses,
        @NonNull BlockBinding addresses, @NonNull RecyclerView rvQuickAddresses,
        @NonNull CommentBlockBinding commentBlock, @NonNull FrameLayout contentScroll,
        @NonNull FrameLayout detailsContent, @NonNull FrameLayout detailsPlaceholder) {
      this.rootView = rootView;
      this.scrollView = scrollView;
      this.container = container;
      this.routeContainer = routeContainer;
      this.firstPoint = firstPoint;
      this.secondPoint = secondPoint;
      this.addressField = addressField;
      this.flQuickAddresses = flQuickAddresses;
      this.addresses = addresses;
      this.rvQuickAddresses = rvQuickAddresses;
      this.commentBlock = commentBlock;
      this.contentScroll = contentScroll;
      this.detailsContent = detailsContent;
      this.detailsPlaceholder = detailsPlaceholder;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static DetailsBlockBinding bind(@NonNull View rootView) {
      ScrollView scrollView = required(rootView, R.id.scrollView);
      LinearLayout container = required(rootView, R.id.container);
      LinearLayout routeContainer = required(rootView, R.id.routeContainer);
      RoutePointView firstPoint = required(rootView, R.id.firstPoint);
      RoutePointView secondPoint = required(rootView, R.id.secondPoint);
      AddressFieldBinding addressField = AddressFieldBinding.bind(required(rootView,
          R.id.addressField));
      FrameLayout flQuickAddresses = required(rootView, R.id.flQuickAddresses);
      BlockBinding addresses = BlockBinding.bind(required(rootView, R.id.addresses));
      RecyclerView rvQuickAddresses = required(rootView, R.id.rvQuickAddresses);
      CommentBlockBinding commentBlock = CommentBlockBinding.bind(required(rootView,
          R.id.commentBlock));
      FrameLayout contentScroll = required(rootView, R.id.contentScroll);
      FrameLayout detailsContent = required(rootView, R.id.detailsContent);
      FrameLayout detailsPlaceholder = required(rootView, R.id.detailsPlaceholder);
      return new DetailsBlockBinding((LinearLayout) rootView, scrollView, container, routeContainer,
          firstPoint, secondPoint, addressField, flQuickAddresses, addresses, rvQuickAddresses,
          commentBlock, contentScroll, detailsContent, detailsPlaceholder);
    }
  }

  public static final class OrderDetailsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final TextInputLayout tilPhone;

    @NonNull
    public final PhoneEditText etPhone;

    @NonNull
    public final ImageView bChooseContact;

    private OrderDetailsBinding(@NonNull LinearLayout rootView, @NonNull EditText etComment,
        @NonNull TextInputLayout tilPhone, @NonNull PhoneEditText etPhone,
        @NonNull ImageView bChooseContact) {
      this.rootView = rootView;
      this.etComment = etComment;
      this.tilPhone = tilPhone;
      this.etPhone = etPhone;
      this.bChooseContact = bChooseContact;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static OrderDetailsBinding bind(@NonNull View rootView) {
      EditText etComment = required(rootView, R.id.etComment);
      TextInputLayout tilPhone = required(rootView, R.id.tilPhone);
      PhoneEditText etPhone = required(rootView, R.id.etPhone);
      ImageView bChooseContact = required(rootView, R.id.bChooseContact);
      return new OrderDetailsBinding((LinearLayout) rootView, etComment, tilPhone, etPhone,
          bChooseContact);
    }
  }

  public static final class OtherPhoneBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final EditText etName;

    @NonNull
    public final PhoneEditText etPhone;

    @NonNull
    public final TextView tvNote;

    private OtherPhoneBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
        @NonNull EditText etName, @NonNull PhoneEditText etPhone, @NonNull TextView tvNote) {
      this.rootView = rootView;
      this.tvTitle = tvTitle;
      this.etName = etName;
      this.etPhone = etPhone;
      this.tvNote = tvNote;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static OtherPhoneBinding bind(@NonNull View rootView) {
      TextView tvTitle = required(rootView, R.id.tvTitle);
      EditText etName = required(rootView, R.id.etName);
      PhoneEditText etPhone = required(rootView, R.id.etPhone);
      TextView tvNote = required(rootView, R.id.tvNote);
      return new OtherPhoneBinding((LinearLayout) rootView, tvTitle, etName, etPhone, tvNote);
    }
  }

  public static final class CommentBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditText input;

    private CommentBinding(@NonNull FrameLayout rootView, @NonNull EditText input) {
      this.rootView = rootView;
      this.input = input;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static CommentBinding bind(@NonNull View rootView) {
      EditText input = required(rootView, R.id.input);
      return new CommentBinding((FrameLayout) rootView, input);
    }
  }

  public static final class ContactInfoBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PhoneEditText phoneInput;

    private ContactInfoBinding(@NonNull FrameLayout rootView, @NonNull PhoneEditText phoneInput) {
      this.rootView = rootView;
      this.phoneInput = phoneInput;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ContactInfoBinding bind(@NonNull View rootView) {
      PhoneEditText phoneInput = required(rootView, R.id.phoneInput);
      return new ContactInfoBinding((FrameLayout) rootView, phoneInput);
    }
  }

  public static final class ContentBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final FrameLayout routeLayout;

    @NonNull
    public final RoutePointView rpvFrom;

    @NonNull
    public final RecyclerView additionalPoints;

    @NonNull
    public final RoutePointView rpvTo;

    @NonNull
    public final FrameLayout flQuickAddresses;

    @NonNull
    public final RecyclerView rvQuickAddresses;

    @NonNull
    public final ShimmerItemsBinding quickAddressesShimmer;

    @NonNull
    public final OptionsListView optionsList;

    @NonNull
    public final OptionsListView olvOptions;

    @NonNull
    public final OptionsListView olvExtraOptions;

    @NonNull
    public final OrderDetailsBinding orderDetails;

    @NonNull
    public final OtherPhoneBinding otherPhone;

    @NonNull
    public final CommentBinding comment;

    @NonNull
    public final ContactInfoBinding contactInfo;

    private ContentBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clContent,
        @NonNull FrameLayout routeLayout, @NonNull RoutePointView rpvFrom,
        @NonNull RecyclerView additionalPoints, @NonNull RoutePointView rpvTo,
        @NonNull FrameLayout flQuickAddresses, @NonNull RecyclerView rvQuickAddresses,
        @NonNull ShimmerItemsBinding quickAddressesShimmer, @NonNull OptionsListView optionsList,
        @NonNull OptionsListView olvOptions, @NonNull OptionsListView olvExtraOptions,
        @NonNull OrderDetailsBinding orderDetails, @NonNull OtherPhoneBinding otherPhone,
        @NonNull CommentBinding comment, @NonNull ContactInfoBinding contactInfo) {
      this.rootView = rootView;
      this.clContent = clContent;
      this.routeLayout = routeLayout;
      this.rpvFrom = rpvFrom;
      this.additionalPoints = additionalPoints;
      this.rpvTo = rpvTo;
      this.flQuickAddresses = flQuickAddresses;
      this.rvQuickAddresses = rvQuickAddresses;
      this.quickAddressesShimmer = quickAddressesShimmer;
      this.optionsList = optionsList;
      this.olvOptions = olvOptions;
      this.olvExtraOptions = olvExtraOptions;
      this.orderDetails = orderDetails;
      this.otherPhone = otherPhone;
      this.comment = comment;
      this.contactInfo = contactInfo;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ContentBinding bind(@NonNull View rootView) {
      ConstraintLayout clContent = required(rootView, R.id.clContent);
      FrameLayout routeLayout = required(rootView, R.id.routeLayout);
      RoutePointView rpvFrom = required(rootView, R.id.rpvFrom);
      RecyclerView additionalPoints = required(rootView, R.id.additionalPoints);
      RoutePointView rpvTo = required(rootView, R.id.rpvTo);
      FrameLayout flQuickAddresses = required(rootView, R.id.flQuickAddresses);
      RecyclerView rvQuickAddresses = required(rootView, R.id.rvQuickAddresses);
      ShimmerItemsBinding quickAddressesShimmer = ShimmerItemsBinding.bind(required(rootView,
          R.id.quickAddressesShimmer));
      OptionsListView optionsList = required(rootView, R.id.optionsList);
      OptionsListView olvOptions = required(rootView, R.id.olvOptions);
      OptionsListView olvExtraOptions = required(rootView, R.id.olvExtraOptions);
      OrderDetailsBinding orderDetails = OrderDetailsBinding.bind(required(rootView,
          R.id.orderDetails));
      OtherPhoneBinding otherPhone = OtherPhoneBinding.bind(required(rootView, R.id.otherPhone));
      CommentBinding comment = CommentBinding.bind(required(rootView, R.id.comment));
      ContactInfoBinding contactInfo = ContactInfoBinding.bind(required(rootView,
          R.id.contactInfo));
      return new ContentBinding((FrameLayout) rootView, clContent, routeLayout, rpvFrom,
          additionalPoints, rpvTo, flQuickAddresses, rvQuickAddresses, quickAddressesShimmer,
          optionsList, olvOptions, olvExtraOptions, orderDetails, otherPhone, comment, contactInfo);
    }
  }

  public static final class FooterBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clFooter;

    @NonNull
    public final RecyclerView rvCategories;

    @NonNull
    public final ShimmerItemsBinding categoriesShimmer;

    @NonNull
    public final OrderActionButtonView bDetails;

    @NonNull
    public final ShapeableImageView bDetailsShimmer;

    @NonNull
    public final OrderActionButtonView bPayment;

    @NonNull
    public final ShapeableImageView bPaymentShimmer;

    @NonNull
    public final OrderActionButtonView bTime;

    @NonNull
    public final TextView tvRentCarAgreement;

    @NonNull
    public final SearchJointTripsButton bConfirm;

    @NonNull
    public final PriceTextAccentButton bOrder;

    private FooterBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clFooter,
        @NonNull RecyclerView rvCategories, @NonNull ShimmerItemsBinding categoriesShimmer,
        @NonNull OrderActionButtonView bDetails, @NonNull ShapeableImageView bDetailsShimmer,
        @NonNull OrderActionButtonView bPayment, @NonNull ShapeableImageView bPaymentShimmer,
        @NonNull OrderActionButtonView bTime, @NonNull TextView tvRentCarAgreement,
        @NonNull SearchJointTripsButton bConfirm, @NonNull PriceTextAccentButton bOrder) {
      this.rootView = rootView;
      this.clFooter = clFooter;
      this.rvCategories = rvCategories;
      this.categoriesShimmer = categoriesShimmer;
      this.bDetails = bDetails;
      this.bDetailsShimmer = bDetailsShimmer;
      this.bPayment = bPayment;
      this.bPaymentShimmer = bPaymentShimmer;
      this.bTime = bTime;
      this.tvRentCarAgreement = tvRentCarAgreement;
      this.bConfirm = bConfirm;
      this.bOrder = bOrder;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
      ConstraintLayout clFooter = required(rootView, R.id.clFooter);
      RecyclerView rvCategories = required(rootView, R.id.rvCategories);
      ShimmerItemsBinding categoriesShimmer = ShimmerItemsBinding.bind(required(rootView,
          R.id.categoriesShimmer));
      OrderActionButtonView bDetails = required(rootView, R.id.bDetails);
      ShapeableImageView bDetailsShimmer = required(rootView, R.id.bDetailsShimmer);
      OrderActionButtonView bPayment = required(rootView, R.id.bPayment);
      ShapeableImageView bPaymentShimmer = required(rootView, R.id.bPaymentShimmer);
      OrderActionButtonView bTime = required(rootView, R.id.bTime);
      TextView tvRentCarAgreement = required(rootView, R.id.tvRentCarAgreement);
      SearchJointTripsButton bConfirm = required(rootView, R.id.bConfirm);
      PriceTextAccentButton bOrder = required(rootView, R.id.bOrder);
      return new FooterBinding((FrameLayout) rootView, clFooter, rvCategories, categoriesShimmer,
          bDetails, bDetailsShimmer, bPayment, bPaymentShimmer, bTime, tvRentCarAgreement, bConfirm,
          bOrder);
    }
  }

  public static final class BottomBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BlockBinding orderPanel;

    private BottomBinding(@NonNull FrameLayout rootView, @NonNull BlockBinding orderPanel) {
      this.rootView = rootView;
      this.orderPanel = orderPanel;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BottomBinding bind(@NonNull View rootView) {
      BlockBinding orderPanel = BlockBinding.bind(required(rootView, R.id.orderPanel));
      return new BottomBinding((FrameLayout) rootView, orderPanel);
    }
  }

  public static final class BottomBarBinding {
    @NonNull
    private final FrameLayout rootView;

    /** The footer's order button (bOrder). */
    @NonNull
    public final PriceTextAccentButton orderButton;

    private BottomBarBinding(@NonNull FrameLayout rootView,
        @NonNull PriceTextAccentButton orderButton) {
      this.rootView = rootView;
      this.orderButton = orderButton;
    }

    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BottomBarBinding bind(@NonNull View rootView,
        @NonNull PriceTextAccentButton orderButton) {
      return new BottomBarBinding((FrameLayout) rootView, orderButton);
    }
  }

  public static final class BottomPanelBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OrderActionButtonView additionalOptions;

    @NonNull
    public final OrderActionButtonView paymentMethod;

    @NonNull
    public final SearchJointTripsButton jointTrips;

    private BottomPanelBinding(@NonNull LinearLayout rootView,
        @NonNull OrderActionButtonView additionalOptions,
        @NonNull OrderActionButtonView paymentMethod, @NonNull SearchJointTripsButton jointTrips) {
      this.rootView = rootView;
      this.additionalOptions = additionalOptions;
      this.paymentMethod = paymentMethod;
      this.jointTrips = jointTrips;
    }

    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static BottomPanelBinding bind(@NonNull View rootView) {
      OrderActionButtonView additionalOptions = required(rootView, R.id.additionalOptions);
      OrderActionButtonView paymentMethod = required(rootView, R.id.paymentMethod);
      SearchJointTripsButton jointTrips = required(rootView, R.id.jointTrips);
      return new BottomPanelBinding((LinearLayout) rootView, additionalOptions, paymentMethod,
          jointTrips);
    }
  }

  @NonNull
  private static <T extends View> T required(@NonNull View rootView, int id) {
    T view = ViewFinder.findChildViewById(rootView, id);
    if (view == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
