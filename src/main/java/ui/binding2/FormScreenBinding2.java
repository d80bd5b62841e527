/*
 * Gives screen code typed references to every required view of the form_screen layout so it can
 * read and update them as plain fields. inflate builds the view tree from that layout, attaches it
 * to a parent if asked, and passes the root to bind. bind looks up each child by id in one fixed
 * order, with one nested null check per lookup. It then either constructs the holder from all of
 * them or throws an error naming the first id that came back null. Every field is final and is set
 * once in the private constructor, so a holder never changes which views it points to.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import views.ViewFinder;

/**
 * The class is final and its constructor is private, so instances come only from bind or inflate.
 * Both of those paths check every looked-up view for null before construction.
 */
public final class FormScreenBinding2 {
    /**
     * This is the view passed to bind, cast to FrameLayout. It is the same object as rootFrame,
     * kept private and returned by getRoot.
     */
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * item1 is the first of seven numbered item groups that share one shape: an AppCompatImageView
     * icon, a LinearLayout row, an end icon, a ConstraintLayout container, a title and a subtitle.
     * Each view is looked up under its own id. The item1 lookups run first in bind, so a tree
     * missing item1_icon fails before any other id is checked.
     */
    @NonNull
    public final AppCompatImageView item1Icon;
    @NonNull
    public final LinearLayout item1Row;
    /**
     * The end icon is cast to AppCompatImageView like the leading icon. A plain ImageView placed
     * under item1_end_icon would make bind throw a ClassCastException.
     */
    @NonNull
    public final AppCompatImageView item1EndIcon;
    /**
     * This is the ConstraintLayout found under item1_layout. It is looked up by id like its
     * siblings, so bind does not require it to be the parent of the icon, row or texts.
     */
    @NonNull
    public final ConstraintLayout item1Layout;
    @NonNull
    public final TextView item1Title;
    @NonNull
    public final TextView item1Subtitle;
    /**
     * The banner group is checked right after item1. bannerImage is cast only to ImageView, so any
     * ImageView subclass under banner_image is accepted. The item icons, by contrast, must be
     * AppCompatImageView.
     */
    @NonNull
    public final ImageView bannerImage;
    @NonNull
    public final ConstraintLayout bannerLayout;
    /**
     * This is the third and last banner view. A successful lookup here moves bind on to the toggle
     * group.
     */
    @NonNull
    public final TextView bannerText;
    /**
     * The toggle group extends the item shape. It adds a second LinearLayout holding the
     * SwitchCompat and a third text view, the description. Its nine ids are checked from
     * toggle_icon through toggle_description in the order the fields are declared.
     */
    @NonNull
    public final AppCompatImageView toggleIcon;
    @NonNull
    public final LinearLayout toggleRow;
    @NonNull
    public final AppCompatImageView toggleEndIcon;
    @NonNull
    public final ConstraintLayout toggleLayout;
    /**
     * This second LinearLayout of the toggle group is looked up under toggle_switch_row. It is
     * checked before the switch itself, so a missing row is reported even when the switch is
     * present.
     */
    @NonNull
    public final LinearLayout toggleSwitchRow;
    /**
     * This view is cast to SwitchCompat. A view of another class under toggle_switch fails the
     * cast with a ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final SwitchCompat toggleSwitch;
    @NonNull
    public final TextView toggleTitle;
    @NonNull
    public final TextView toggleSubtitle;
    /**
     * This is the only text view in the toggle group beyond title and subtitle. It is the last
     * toggle lookup before the action group.
     */
    @NonNull
    public final TextView toggleDescription;
    /**
     * The action group is three views checked in the order icon, container, text. Unlike the item
     * groups it has no row or end icon.
     */
    @NonNull
    public final AppCompatImageView actionIcon;
    @NonNull
    public final ConstraintLayout actionLayout;
    @NonNull
    public final TextView actionText;
    /**
     * item2 repeats the six-view item shape and is looked up in the same icon, row, end icon,
     * layout, title, subtitle order as item1.
     */
    @NonNull
    public final AppCompatImageView item2Icon;
    @NonNull
    public final LinearLayout item2Row;
    @NonNull
    public final AppCompatImageView item2EndIcon;
    @NonNull
    public final ConstraintLayout item2Layout;
    @NonNull
    public final TextView item2Title;
    @NonNull
    public final TextView item2Subtitle;
    /**
     * item3 is the only numbered item with a seventh view. After its subtitle, bind also requires
     * item3_extra_icon before moving on to item4.
     */
    @NonNull
    public final AppCompatImageView item3Icon;
    @NonNull
    public final LinearLayout item3Row;
    @NonNull
    public final AppCompatImageView item3EndIcon;
    @NonNull
    public final ConstraintLayout item3Layout;
    @NonNull
    public final TextView item3Title;
    @NonNull
    public final TextView item3Subtitle;
    /**
     * This AppCompatImageView found under item3_extra_icon is the 35th lookup in bind. The lookups
     * counted so far are item1 six, banner three, toggle nine, action three, item2 six and item3
     * seven.
     */
    @NonNull
    public final AppCompatImageView item3ExtraIcon;
    /**
     * item4 and item5 each repeat the six-view item shape. Their twelve lookups run back to back
     * between item3 and extraIcon.
     */
    @NonNull
    public final AppCompatImageView item4Icon;
    @NonNull
    public final LinearLayout item4Row;
    @NonNull
    public final AppCompatImageView item4EndIcon;
    @NonNull
    public final ConstraintLayout item4Layout;
    @NonNull
    public final TextView item4Title;
    @NonNull
    public final TextView item4Subtitle;
    @NonNull
    public final AppCompatImageView item5Icon;
    @NonNull
    public final LinearLayout item5Row;
    @NonNull
    public final AppCompatImageView item5EndIcon;
    @NonNull
    public final ConstraintLayout item5Layout;
    @NonNull
    public final TextView item5Title;
    @NonNull
    public final TextView item5Subtitle;
    /**
     * extraIcon is a single AppCompatImageView outside any numbered group. It is checked after
     * item5 and before the included view.
     */
    @NonNull
    public final AppCompatImageView extraIcon;
    /**
     * This field is not a view but a nested ProgressBarBinding built from the view under included.
     * That class's own bind runs at the moment this bind reaches the included id. Any exception it
     * throws passes straight out of this bind, and its result is stored as returned.
     */
    @NonNull
    public final ProgressBarBinding includedBinding;
    /**
     * The topImage lookup comes right after the nested binding is built. A missing top_image is
     * therefore reported only after the included view's binding has already been created.
     */
    @NonNull
    public final ImageView topImage;
    /**
     * rootFrame is the same object as rootLayout: bind casts the root once into rootFrame and once
     * more inline, and passes both. rootFrame gives public field access to the root, while getRoot
     * returns the identical reference.
     */
    @NonNull
    public final FrameLayout rootFrame;
    /**
     * The info group is a RelativeLayout container with a title and a subtitle. It is looked up
     * after the root cast and before item6.
     */
    @NonNull
    public final RelativeLayout infoLayout;
    @NonNull
    public final TextView infoTitle;
    @NonNull
    public final TextView infoSubtitle;
    /**
     * item6 and item7 are the last two numbered groups, each of the six-view item shape. Their
     * lookups run after the info group.
     */
    @NonNull
    public final AppCompatImageView item6Icon;
    @NonNull
    public final LinearLayout item6Row;
    @NonNull
    public final AppCompatImageView item6EndIcon;
    @NonNull
    public final ConstraintLayout item6Layout;
    @NonNull
    public final TextView item6Title;
    @NonNull
    public final TextView item6Subtitle;
    @NonNull
    public final AppCompatImageView item7Icon;
    @NonNull
    public final LinearLayout item7Row;
    @NonNull
    public final AppCompatImageView item7EndIcon;
    @NonNull
    public final ConstraintLayout item7Layout;
    @NonNull
    public final TextView item7Title;
    @NonNull
    public final TextView item7Subtitle;
    /**
     * footerText is the 65th and final lookup. The constructor runs only when this returns
     * non-null, so reaching it means every earlier view was found.
     */
    @NonNull
    public final TextView footerText;

    /**
     * The constructor takes the root plus sixty-six references in exactly the order bind supplies
     * them. Many adjacent parameters share a type, such as runs of TextView and
     * AppCompatImageView. Two swapped arguments of the same type still compile, so the argument
     * list in bind's return must stay aligned with this one.
     */
    private FormScreenBinding2(
        @NonNull FrameLayout rootLayout,
        @NonNull AppCompatImageView item1Icon,
        @NonNull LinearLayout item1Row,
        @NonNull AppCompatImageView item1EndIcon,
        @NonNull ConstraintLayout item1Layout,
        @NonNull TextView item1Title,
        @NonNull TextView item1Subtitle,
        @NonNull ImageView bannerImage,
        @NonNull ConstraintLayout bannerLayout,
        @NonNull TextView bannerText,
        @NonNull AppCompatImageView toggleIcon,
        @NonNull LinearLayout toggleRow,
        @NonNull AppCompatImageView toggleEndIcon,
        @NonNull ConstraintLayout toggleLayout,
        @NonNull LinearLayout toggleSwitchRow,
        @NonNull SwitchCompat toggleSwitch,
        @NonNull TextView toggleTitle,
        @NonNull TextView toggleSubtitle,
        @NonNull TextView toggleDescription,
        @NonNull AppCompatImageView actionIcon,
        @NonNull ConstraintLayout actionLayout,
        @NonNull TextView actionText,
        @NonNull AppCompatImageView item2Icon,
        @NonNull LinearLayout item2Row,
        @NonNull AppCompatImageView item2EndIcon,
        @NonNull ConstraintLayout item2Layout,
        @NonNull TextView item2Title,
        @NonNull TextView item2Subtitle,
        @NonNull AppCompatImageView item3Icon,
        @NonNull LinearLayout item3Row,
        @NonNull AppCompatImageView item3EndIcon,
        @NonNull ConstraintLayout item3Layout,
        @NonNull TextView item3Title,
        @NonNull TextView item3Subtitle,
        @NonNull AppCompatImageView item3ExtraIcon,
        @NonNull AppCompatImageView item4Icon,
        @NonNull LinearLayout item4Row,
        @NonNull AppCompatImageView item4EndIcon,
        @NonNull ConstraintLayout item4Layout,
        @NonNull TextView item4Title,
        @NonNull TextView item4Subtitle,
        @NonNull AppCompatImageView item5Icon,
        @NonNull LinearLayout item5Row,
        @NonNull AppCompatImageView item5EndIcon,
        @NonNull ConstraintLayout item5Layout,
        @NonNull TextView item5Title,
        @NonNull TextView item5Subtitle,
        @NonNull AppCompatImageView extraIcon,
        @NonNull ProgressBarBinding includedBinding,
        @NonNull ImageView topImage,
        @NonNull FrameLayout rootFrame,
        @NonNull RelativeLayout infoLayout,
        @NonNull TextView infoTitle,
        @NonNull TextView infoSubtitle,
        @NonNull AppCompatImageView item6Icon,
        @NonNull LinearLayout item6Row,
        @NonNull AppCompatImageView item6EndIcon,
        @NonNull ConstraintLayout item6Layout,
        @NonNull TextView item6Title,
        @NonNull TextView item6Subtitle,
        @NonNull AppCompatImageView item7Icon,
        @NonNull LinearLayout item7Row,
        @NonNull AppCompatImageView item7EndIcon,
        @NonNull ConstraintLayout item7Layout,
        @NonNull TextView item7Title,
        @NonNull TextView item7Subtitle,
        @NonNull TextView footerText
    ) {
        // These are plain assignments with no null checks. The non-null promise of every field
        // rests entirely on the checks bind makes before calling here.
        this.rootLayout = rootLayout;
        this.item1Icon = item1Icon;
        this.item1Row = item1Row;
        this.item1EndIcon = item1EndIcon;
        this.item1Layout = item1Layout;
        this.item1Title = item1Title;
        this.item1Subtitle = item1Subtitle;
        this.bannerImage = bannerImage;
        this.bannerLayout = bannerLayout;
        this.bannerText = bannerText;
        this.toggleIcon = toggleIcon;
        this.toggleRow = toggleRow;
        this.toggleEndIcon = toggleEndIcon;
        this.toggleLayout = toggleLayout;
        this.toggleSwitchRow = toggleSwitchRow;
        this.toggleSwitch = toggleSwitch;
        this.toggleTitle = toggleTitle;
        this.toggleSubtitle = toggleSubtitle;
        this.toggleDescription = toggleDescription;
        this.actionIcon = actionIcon;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.item2Icon = item2Icon;
        this.item2Row = item2Row;
        this.item2EndIcon = item2EndIcon;
        this.item2Layout = item2Layout;
        this.item2Title = item2Title;
        this.item2Subtitle = item2Subtitle;
        this.item3Icon = item3Icon;
        this.item3Row = item3Row;
        this.item3EndIcon = item3EndIcon;
        this.item3Layout = item3Layout;
        this.item3Title = item3Title;
        this.item3Subtitle = item3Subtitle;
        this.item3ExtraIcon = item3ExtraIcon;
        this.item4Icon = item4Icon;
        this.item4Row = item4Row;
        this.item4EndIcon = item4EndIcon;
        this.item4Layout = item4Layout;
        this.item4Title = item4Title;
        this.item4Subtitle = item4Subtitle;
        this.item5Icon = item5Icon;
        this.item5Row = item5Row;
        this.item5EndIcon = item5EndIcon;
        this.item5Layout = item5Layout;
        this.item5Title = item5Title;
        this.item5Subtitle = item5Subtitle;
        this.extraIcon = extraIcon;
        // The nested binding is stored as handed in by bind. Its child views are reached through
        // it rather than through fields of this class.
        this.includedBinding = includedBinding;
        this.topImage = topImage;
        // This stores the same reference already kept in rootLayout, so code holding either field
        // sees one object.
        this.rootFrame = rootFrame;
        this.infoLayout = infoLayout;
        this.infoTitle = infoTitle;
        this.infoSubtitle = infoSubtitle;
        this.item6Icon = item6Icon;
        this.item6Row = item6Row;
        this.item6EndIcon = item6EndIcon;
        this.item6Layout = item6Layout;
        this.item6Title = item6Title;
        this.item6Subtitle = item6Subtitle;
        this.item7Icon = item7Icon;
        this.item7Row = item7Row;
        this.item7EndIcon = item7EndIcon;
        this.item7Layout = item7Layout;
        this.item7Title = item7Title;
        this.item7Subtitle = item7Subtitle;
        this.footerText = footerText;
    }

    /**
     * bind walks a fixed sequence of ids against the given root. For each id it records the id,
     * performs the lookup with a cast to the expected class, and continues only on a non-null
     * result. The first null leaves the nested ifs and falls through to the throw below. No
     * partial holder is ever returned.
     */
    @NonNull
    public static FormScreenBinding2 bind(@NonNull View view) {
        // id is reassigned before each lookup, so when any check fails it still holds the id that
        // produced null. The error message at the end relies on this ordering.
        int id = ViewIds.item1_icon;
        // The cast is unchecked until runtime. A view of an unrelated class under item1_icon
        // throws a ClassCastException here instead of reaching the missing-view path.
        AppCompatImageView item1Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
        // A null result means the lookup did not find item1_icon under the given root. Control
        // then skips every nested block and reaches the error, with id still equal to item1_icon.
        if (item1Icon != null) {
            id = ViewIds.item1_row;
            LinearLayout item1Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (item1Row != null) {
                id = ViewIds.item1_end_icon;
                AppCompatImageView item1EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                if (item1EndIcon != null) {
                    id = ViewIds.item1_layout;
                    ConstraintLayout item1Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                    if (item1Layout != null) {
                        id = ViewIds.item1_title;
                        TextView item1Title = (TextView) ViewFinder.findChildViewById(view, id);
                        if (item1Title != null) {
                            id = ViewIds.item1_subtitle;
                            TextView item1Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                            if (item1Subtitle != null) {
                                // Banner lookups begin here, after all six item1 views are
                                // confirmed. A tree with item1 complete but no banner_image fails
                                // at this step, and the message names banner_image.
                                id = ViewIds.banner_image;
                                ImageView bannerImage = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (bannerImage != null) {
                                    id = ViewIds.banner_layout;
                                    ConstraintLayout bannerLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                    if (bannerLayout != null) {
                                        id = ViewIds.banner_text;
                                        TextView bannerText = (TextView) ViewFinder.findChildViewById(view, id);
                                        if (bannerText != null) {
                                            // The toggle group starts with the ninth lookup. Each
                                            // of its nine ids gets its own assignment and null
                                            // check, so the failure message always names the
                                            // specific missing piece.
                                            id = ViewIds.toggle_icon;
                                            AppCompatImageView toggleIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                            if (toggleIcon != null) {
                                                id = ViewIds.toggle_row;
                                                LinearLayout toggleRow = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                if (toggleRow != null) {
                                                    id = ViewIds.toggle_end_icon;
                                                    AppCompatImageView toggleEndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                    if (toggleEndIcon != null) {
                                                        id = ViewIds.toggle_layout;
                                                        ConstraintLayout toggleLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                        if (toggleLayout != null) {
                                                            // The switch row is required separately from the
                                                            // switch inside it. Both ids must resolve even if
                                                            // one sits inside the other in the layout.
                                                            id = ViewIds.toggle_switch_row;
                                                            LinearLayout toggleSwitchRow = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                            if (toggleSwitchRow != null) {
                                                                id = ViewIds.toggle_switch;
                                                                // The cast to SwitchCompat is applied to whatever
                                                                // the lookup returns. Only a null result takes the
                                                                // missing-view path.
                                                                SwitchCompat toggleSwitch = (SwitchCompat) ViewFinder.findChildViewById(view, id);
                                                                if (toggleSwitch != null) {
                                                                    id = ViewIds.toggle_title;
                                                                    TextView toggleTitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                    if (toggleTitle != null) {
                                                                        id = ViewIds.toggle_subtitle;
                                                                        TextView toggleSubtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                        if (toggleSubtitle != null) {
                                                                            id = ViewIds.toggle_description;
                                                                            TextView toggleDescription = (TextView) ViewFinder.findChildViewById(view, id);
                                                                            if (toggleDescription != null) {
                                                                                // The action group starts after the 18th lookup,
                                                                                // toggle_description.
                                                                                id = ViewIds.action_icon;
                                                                                AppCompatImageView actionIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                if (actionIcon != null) {
                                                                                    id = ViewIds.action_layout;
                                                                                    ConstraintLayout actionLayout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                    if (actionLayout != null) {
                                                                                        id = ViewIds.action_text;
                                                                                        TextView actionText = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                        if (actionText != null) {
                                                                                            // The item2 through item5 lookups follow one
                                                                                            // pattern, with six ids per group and seven for
                                                                                            // item3. Adding a view to one group means adding a
                                                                                            // field, a constructor parameter, a nested check
                                                                                            // here and an argument in the return, all in the
                                                                                            // same relative position.
                                                                                            id = ViewIds.item2_icon;
                                                                                            AppCompatImageView item2Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                            if (item2Icon != null) {
                                                                                                id = ViewIds.item2_row;
                                                                                                LinearLayout item2Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                if (item2Row != null) {
                                                                                                    id = ViewIds.item2_end_icon;
                                                                                                    AppCompatImageView item2EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                    if (item2EndIcon != null) {
                                                                                                        id = ViewIds.item2_layout;
                                                                                                        ConstraintLayout item2Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                        if (item2Layout != null) {
                                                                                                            id = ViewIds.item2_title;
                                                                                                            TextView item2Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                            if (item2Title != null) {
                                                                                                                id = ViewIds.item2_subtitle;
                                                                                                                TextView item2Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                if (item2Subtitle != null) {
                                                                                                                    id = ViewIds.item3_icon;
                                                                                                                    AppCompatImageView item3Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                    if (item3Icon != null) {
                                                                                                                        id = ViewIds.item3_row;
                                                                                                                        LinearLayout item3Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                        if (item3Row != null) {
                                                                                                                            id = ViewIds.item3_end_icon;
                                                                                                                            AppCompatImageView item3EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                            if (item3EndIcon != null) {
                                                                                                                                id = ViewIds.item3_layout;
                                                                                                                                ConstraintLayout item3Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                if (item3Layout != null) {
                                                                                                                                    id = ViewIds.item3_title;
                                                                                                                                    TextView item3Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                    if (item3Title != null) {
                                                                                                                                        id = ViewIds.item3_subtitle;
                                                                                                                                        TextView item3Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                        if (item3Subtitle != null) {
                                                                                                                                            // The extra lookup for item3 sits between
                                                                                                                                            // item3_subtitle and item4_icon. If item3_extra_icon
                                                                                                                                            // is missing, id equals item3_extra_icon when
                                                                                                                                            // control falls out, and the message names it even
                                                                                                                                            // though all of item3's other views were found.
                                                                                                                                            id = ViewIds.item3_extra_icon;
                                                                                                                                            AppCompatImageView item3ExtraIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                            if (item3ExtraIcon != null) {
                                                                                                                                                id = ViewIds.item4_icon;
                                                                                                                                                AppCompatImageView item4Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                if (item4Icon != null) {
                                                                                                                                                    id = ViewIds.item4_row;
                                                                                                                                                    LinearLayout item4Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                    if (item4Row != null) {
                                                                                                                                                        id = ViewIds.item4_end_icon;
                                                                                                                                                        AppCompatImageView item4EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                        if (item4EndIcon != null) {
                                                                                                                                                            id = ViewIds.item4_layout;
                                                                                                                                                            ConstraintLayout item4Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                            if (item4Layout != null) {
                                                                                                                                                                id = ViewIds.item4_title;
                                                                                                                                                                TextView item4Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                if (item4Title != null) {
                                                                                                                                                                    id = ViewIds.item4_subtitle;
                                                                                                                                                                    TextView item4Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                    if (item4Subtitle != null) {
                                                                                                                                                                        // item5 is the last numbered group before the
                                                                                                                                                                        // standalone views extraIcon, included and topImage.
                                                                                                                                                                        id = ViewIds.item5_icon;
                                                                                                                                                                        AppCompatImageView item5Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                        if (item5Icon != null) {
                                                                                                                                                                            id = ViewIds.item5_row;
                                                                                                                                                                            LinearLayout item5Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                            if (item5Row != null) {
                                                                                                                                                                                id = ViewIds.item5_end_icon;
                                                                                                                                                                                AppCompatImageView item5EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                if (item5EndIcon != null) {
                                                                                                                                                                                    id = ViewIds.item5_layout;
                                                                                                                                                                                    ConstraintLayout item5Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                    if (item5Layout != null) {
                                                                                                                                                                                        id = ViewIds.item5_title;
                                                                                                                                                                                        TextView item5Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                        if (item5Title != null) {
                                                                                                                                                                                            id = ViewIds.item5_subtitle;
                                                                                                                                                                                            TextView item5Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                            if (item5Subtitle != null) {
                                                                                                                                                                                                // The extraIcon lookup is the 47th.
                                                                                                                                                                                                id = ViewIds.extra_icon;
                                                                                                                                                                                                AppCompatImageView extraIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                if (extraIcon != null) {
                                                                                                                                                                                                    // The included view is fetched as a plain View with
                                                                                                                                                                                                    // no cast. Its typed children are resolved by
                                                                                                                                                                                                    // ProgressBarBinding.bind, not by this method.
                                                                                                                                                                                                    id = ViewIds.included;
                                                                                                                                                                                                    View includedView = ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                    if (includedView != null) {
                                                                                                                                                                                                        // The nested bind runs immediately, before top_image
                                                                                                                                                                                                        // is checked. Any error it raises refers to its own
                                                                                                                                                                                                        // ids and stops this bind at this point.
                                                                                                                                                                                                        ProgressBarBinding includedBinding = ProgressBarBinding.bind(includedView);
                                                                                                                                                                                                        id = ViewIds.top_image;
                                                                                                                                                                                                        ImageView topImage = (ImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                        if (topImage != null) {
                                                                                                                                                                                                            // The root is cast here, after 49 successful
                                                                                                                                                                                                            // lookups, rather than at the start. A root that is
                                                                                                                                                                                                            // not a FrameLayout therefore throws a
                                                                                                                                                                                                            // ClassCastException only once all earlier children
                                                                                                                                                                                                            // were found, and that exception comes before any
                                                                                                                                                                                                            // info lookup.
                                                                                                                                                                                                            FrameLayout rootFrame = (FrameLayout) view;
                                                                                                                                                                                                            // The info group's lookups run after the root cast.
                                                                                                                                                                                                            // A missing info_layout reaches the error path with
                                                                                                                                                                                                            // id equal to info_layout.
                                                                                                                                                                                                            id = ViewIds.info_layout;
                                                                                                                                                                                                            RelativeLayout infoLayout = (RelativeLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                            if (infoLayout != null) {
                                                                                                                                                                                                                id = ViewIds.info_title;
                                                                                                                                                                                                                TextView infoTitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                if (infoTitle != null) {
                                                                                                                                                                                                                    id = ViewIds.info_subtitle;
                                                                                                                                                                                                                    TextView infoSubtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                    if (infoSubtitle != null) {
                                                                                                                                                                                                                        // Lookups for item6 start here, and item7 follows
                                                                                                                                                                                                                        // with the same six-step pattern.
                                                                                                                                                                                                                        id = ViewIds.item6_icon;
                                                                                                                                                                                                                        AppCompatImageView item6Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                        if (item6Icon != null) {
                                                                                                                                                                                                                            id = ViewIds.item6_row;
                                                                                                                                                                                                                            LinearLayout item6Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                            if (item6Row != null) {
                                                                                                                                                                                                                                id = ViewIds.item6_end_icon;
                                                                                                                                                                                                                                AppCompatImageView item6EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                if (item6EndIcon != null) {
                                                                                                                                                                                                                                    id = ViewIds.item6_layout;
                                                                                                                                                                                                                                    ConstraintLayout item6Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                    if (item6Layout != null) {
                                                                                                                                                                                                                                        id = ViewIds.item6_title;
                                                                                                                                                                                                                                        TextView item6Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                        if (item6Title != null) {
                                                                                                                                                                                                                                            id = ViewIds.item6_subtitle;
                                                                                                                                                                                                                                            TextView item6Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                            if (item6Subtitle != null) {
                                                                                                                                                                                                                                                // The item7 lookups are the last group before
                                                                                                                                                                                                                                                // footer_text.
                                                                                                                                                                                                                                                id = ViewIds.item7_icon;
                                                                                                                                                                                                                                                AppCompatImageView item7Icon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                if (item7Icon != null) {
                                                                                                                                                                                                                                                    id = ViewIds.item7_row;
                                                                                                                                                                                                                                                    LinearLayout item7Row = (LinearLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                    if (item7Row != null) {
                                                                                                                                                                                                                                                        id = ViewIds.item7_end_icon;
                                                                                                                                                                                                                                                        AppCompatImageView item7EndIcon = (AppCompatImageView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                        if (item7EndIcon != null) {
                                                                                                                                                                                                                                                            id = ViewIds.item7_layout;
                                                                                                                                                                                                                                                            ConstraintLayout item7Layout = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                            if (item7Layout != null) {
                                                                                                                                                                                                                                                                id = ViewIds.item7_title;
                                                                                                                                                                                                                                                                TextView item7Title = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                                if (item7Title != null) {
                                                                                                                                                                                                                                                                    id = ViewIds.item7_subtitle;
                                                                                                                                                                                                                                                                    TextView item7Subtitle = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                                    if (item7Subtitle != null) {
                                                                                                                                                                                                                                                                        // footer_text is the final id. When it resolves, id
                                                                                                                                                                                                                                                                        // is never read again because the method returns.
                                                                                                                                                                                                                                                                        id = ViewIds.footer_text;
                                                                                                                                                                                                                                                                        TextView footerText = (TextView) ViewFinder.findChildViewById(view, id);
                                                                                                                                                                                                                                                                        if (footerText != null) {
                                                                                                                                                                                                                                                                            // The root is cast to FrameLayout once more for the
                                                                                                                                                                                                                                                                            // first argument. The result is the same object as
                                                                                                                                                                                                                                                                            // rootFrame, so rootLayout and rootFrame end up
                                                                                                                                                                                                                                                                            // equal. Every other argument is a value checked
                                                                                                                                                                                                                                                                            // non-null above, passed in the same order as the
                                                                                                                                                                                                                                                                            // constructor's parameters.
                                                                                                                                                                                                                                                                            return new FormScreenBinding2((FrameLayout) view, item1Icon, item1Row, item1EndIcon, item1Layout, item1Title, item1Subtitle, bannerImage, bannerLayout, bannerText, toggleIcon, toggleRow, toggleEndIcon, toggleLayout, toggleSwitchRow, toggleSwitch, toggleTitle, toggleSubtitle, toggleDescription, actionIcon, actionLayout, actionText, item2Icon, item2Row, item2EndIcon, item2Layout, item2Title, item2Subtitle, item3Icon, item3Row, item3EndIcon, item3Layout, item3Title, item3Subtitle, item3ExtraIcon, item4Icon, item4Row, item4EndIcon, item4Layout, item4Title, item4Subtitle, item5Icon, item5Row, item5EndIcon, item5Layout, item5Title, item5Subtitle, extraIcon, includedBinding, topImage, rootFrame, infoLayout, infoTitle, infoSubtitle, item6Icon, item6Row, item6EndIcon, item6Layout, item6Title, item6Subtitle, item7Icon, item7Row, item7EndIcon, item7Layout, item7Title, item7Subtitle, footerText);
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null. getResourceName turns the id into
        // the package:type/entry form Android uses, so a missing banner_text yields a message
        // ending in that entry's name. An id with no matching resource would make getResourceName
        // throw Resources.NotFoundException instead.
        String resourceName = view.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException with a message, not as a null return,
        // so callers never receive a holder with missing views.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * inflate builds the form_screen tree and binds it. parent may be null only when
     * attachToParent is false, because the attach step calls parent.addView directly.
     */
    @NonNull
    public static FormScreenBinding2 inflate(
        @NonNull LayoutInflater inflater,
        ViewGroup parent,
        boolean attachToParent
    ) {
        final int layout = LayoutIds.form_screen;
        // Passing false here means the inflater never attaches the view itself. When parent is
        // non-null, the inflater can still use it to create layout params for the root.
        View root = inflater.inflate(layout, parent, false);
        // The attach happens explicitly, and before bind. A bind failure therefore still leaves
        // the root added to the parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root itself, not the parent. The root has to be the
        // FrameLayout that bind casts.
        return FormScreenBinding2.bind(root);
    }

    /**
     * getRoot returns the private root, the same object exposed as rootFrame. Callers typically
     * hand it to whatever displays this layout.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
