/*
 * Holds every view of the sectioned_list layout under its LinearLayout root. These are a header
 * view and a RecyclerView, a summary panel and its title, and a footer panel with title, subtitle
 * and value texts. Three rows follow, each preceded by a separator and made of a layout, a label
 * and a value, and a total text closes the list. bind resolves the 21 children in a fixed order
 * through one nested chain and passes them with the root, 22 arguments in all, to the private
 * constructor, which stores them in fields whose names often differ from the layout ids.
 */
package ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ui.R;

public final class SectionedListBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * View found under header_view. The local is typed View, so any view class with that id is
     * accepted.
     */
    @NonNull
    public final View cardsPanel;

    /**
     * RecyclerView found under sectioned_recycler_view; another class with that id throws
     * ClassCastException during bind.
     */
    @NonNull
    public final RecyclerView cardsList;

    /**
     * LinearLayout found under summary_layout.
     */
    @NonNull
    public final LinearLayout balancePanel;

    /**
     * TextView found under summary_title.
     */
    @NonNull
    public final TextView balanceText;

    /**
     * RelativeLayout found under footer_layout; a view of another layout class with that id fails
     * bind with ClassCastException.
     */
    @NonNull
    public final RelativeLayout bonusPanel;

    /**
     * TextView found under footer_title.
     */
    @NonNull
    public final TextView bonusText;

    /**
     * TextView found under footer_subtitle.
     */
    @NonNull
    public final TextView bonusDescription;

    /**
     * TextView found under footer_value, held as a TextView rather than a button class.
     */
    @NonNull
    public final TextView replenishButton;

    /**
     * Plain View found under separator_one, accepted whatever its class.
     */
    @NonNull
    public final View separatorOne;

    /**
     * LinearLayout found under row_layout_one.
     */
    @NonNull
    public final LinearLayout debtPanel;

    /**
     * TextView found under row_label_one.
     */
    @NonNull
    public final TextView rowLabelOne;

    /**
     * TextView found under row_value_one.
     */
    @NonNull
    public final TextView debtText;

    /**
     * Plain View found under separator_two.
     */
    @NonNull
    public final View separatorTwo;

    /**
     * Fields of the second and third rows take the same names as their ids, for example
     * rowLayoutTwo from row_layout_two.
     */
    @NonNull
    public final LinearLayout rowLayoutTwo;

    @NonNull
    public final TextView rowLabelTwo;

    @NonNull
    public final TextView rowValueTwo;

    /**
     * Plain View found under separator_three.
     */
    @NonNull
    public final View separatorThree;

    @NonNull
    public final LinearLayout rowLayoutThree;

    @NonNull
    public final TextView rowLabelThree;

    @NonNull
    public final TextView rowValueThree;

    /**
     * TextView found under total_text, the last lookup in bind.
     */
    @NonNull
    public final TextView totalText;

    /**
     * Parameter names follow the lookup names, while the fields use other names. All arguments are
     * positional and many share the TextView or LinearLayout types, so a reordered call still
     * compiles but stores views in the wrong fields.
     */
    private SectionedListBinding(@NonNull LinearLayout rootView, @NonNull View headerView,
                                @NonNull RecyclerView recyclerView, @NonNull LinearLayout summaryLayout,
                                @NonNull TextView summaryTitle, @NonNull RelativeLayout footerLayout,
                                @NonNull TextView footerTitle, @NonNull TextView footerSubtitle,
                                @NonNull TextView footerValue, @NonNull View separatorOne,
                                @NonNull LinearLayout rowLayoutOne, @NonNull TextView rowLabelOne,
                                @NonNull TextView rowValueOne, @NonNull View separatorTwo,
                                @NonNull LinearLayout rowLayoutTwo, @NonNull TextView rowLabelTwo,
                                @NonNull TextView rowValueTwo, @NonNull View separatorThree,
                                @NonNull LinearLayout rowLayoutThree, @NonNull TextView rowLabelThree,
                                @NonNull TextView rowValueThree, @NonNull TextView totalText) {
        this.rootView = rootView;
        this.cardsPanel = headerView;
        this.cardsList = recyclerView;
        this.balancePanel = summaryLayout;
        this.balanceText = summaryTitle;
        this.bonusPanel = footerLayout;
        this.bonusText = footerTitle;
        this.bonusDescription = footerSubtitle;
        this.replenishButton = footerValue;
        this.separatorOne = separatorOne;
        this.debtPanel = rowLayoutOne;
        this.rowLabelOne = rowLabelOne;
        this.debtText = rowValueOne;
        this.separatorTwo = separatorTwo;
        this.rowLayoutTwo = rowLayoutTwo;
        this.rowLabelTwo = rowLabelTwo;
        this.rowValueTwo = rowValueTwo;
        this.separatorThree = separatorThree;
        this.rowLayoutThree = rowLayoutThree;
        this.rowLabelThree = rowLabelThree;
        this.rowValueThree = rowValueThree;
        this.totalText = totalText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionedListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.sectioned_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionedListBinding bind(@NonNull View rootView) {
        // id is overwritten before each of the 21 lookups, so after a null it names the failing
        // view. For example, with every view present up to row_value_two but no separator_three,
        // the message names separator_three and nothing after it is checked.
        int id;
        missingId: {
            id = R.id.header_view;
            // The lookups typed View (header_view and the three separators) accept any view class.
            // The typed ones throw ClassCastException when the id exists with another class, and
            // this happens before later ids are checked.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView != null) {
                id = R.id.sectioned_recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = R.id.summary_layout;
                    LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
                    if (summaryLayout != null) {
                        id = R.id.summary_title;
                        TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
                        if (summaryTitle != null) {
                            id = R.id.footer_layout;
                            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                            if (footerLayout != null) {
                                id = R.id.footer_title;
                                TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
                                if (footerTitle != null) {
                                    id = R.id.footer_subtitle;
                                    TextView footerSubtitle = ViewBindings.findChildViewById(rootView, id);
                                    if (footerSubtitle != null) {
                                        id = R.id.footer_value;
                                        TextView footerValue = ViewBindings.findChildViewById(rootView, id);
                                        if (footerValue != null) {
                                            id = R.id.separator_one;
                                            View separatorOne = ViewBindings.findChildViewById(rootView, id);
                                            if (separatorOne != null) {
                                                id = R.id.row_layout_one;
                                                LinearLayout rowLayoutOne = ViewBindings.findChildViewById(rootView, id);
                                                if (rowLayoutOne != null) {
                                                    id = R.id.row_label_one;
                                                    TextView rowLabelOne = ViewBindings.findChildViewById(rootView, id);
                                                    if (rowLabelOne != null) {
                                                        id = R.id.row_value_one;
                                                        TextView rowValueOne = ViewBindings.findChildViewById(rootView, id);
                                                        if (rowValueOne != null) {
                                                            id = R.id.separator_two;
                                                            View separatorTwo = ViewBindings.findChildViewById(rootView, id);
                                                            if (separatorTwo != null) {
                                                                id = R.id.row_layout_two;
                                                                LinearLayout rowLayoutTwo = ViewBindings.findChildViewById(rootView, id);
                                                                if (rowLayoutTwo != null) {
                                                                    id = R.id.row_label_two;
                                                                    TextView rowLabelTwo = ViewBindings.findChildViewById(rootView, id);
                                                                    if (rowLabelTwo != null) {
                                                                        id = R.id.row_value_two;
                                                                        TextView rowValueTwo = ViewBindings.findChildViewById(rootView, id);
                                                                        if (rowValueTwo != null) {
                                                                            id = R.id.separator_three;
                                                                            View separatorThree = ViewBindings.findChildViewById(rootView, id);
                                                                            if (separatorThree != null) {
                                                                                id = R.id.row_layout_three;
                                                                                LinearLayout rowLayoutThree = ViewBindings.findChildViewById(rootView, id);
                                                                                if (rowLayoutThree != null) {
                                                                                    id = R.id.row_label_three;
                                                                                    TextView rowLabelThree = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (rowLabelThree != null) {
                                                                                        id = R.id.row_value_three;
                                                                                        TextView rowValueThree = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (rowValueThree != null) {
                                                                                            id = R.id.total_text;
                                                                                            TextView totalText = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (totalText != null) {
                                                                                                // The root is cast to LinearLayout only after all 21
                                                                                                // children resolved, so a wrong root type shows up
                                                                                                // as ClassCastException even for a complete tree.
                                                                                                return new SectionedListBinding((LinearLayout) rootView, headerView,
                                                                                                    recyclerView, summaryLayout, summaryTitle, footerLayout,
                                                                                                    footerTitle, footerSubtitle, footerValue, separatorOne,
                                                                                                    rowLayoutOne, rowLabelOne, rowValueOne, separatorTwo,
                                                                                                    rowLayoutTwo, rowLabelTwo, rowValueTwo, separatorThree,
                                                                                                    rowLayoutThree, rowLabelThree, rowValueThree, totalText);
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
            // Every failed check falls through the closing braces to this break, so one exit path
            // serves all 21 lookups.
            break missingId;
        }
        // The thrown NullPointerException carries the full resource name; for example, the message
        // ends in id/total_text when only the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
