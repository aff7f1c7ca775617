/*
 * A collapsible label view. It inflates a layout holding a header text, an arrow image and a body
 * text into itself, and it starts with the body hidden. Tapping the section shows or hides the
 * body and rotates the arrow to match. Every constructor runs init, so the three view fields are
 * filled and the listener is attached however the view is built. applyCustomization and the two
 * text setters only act on those fields, so they work only after init.
 */
package ru.lorvimex.tds.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.ui.customization.SdkLabelCustomization;

public final class ExpandableSection extends FrameLayout {


    public TextView expandButtonText;
    public TextView expandSectionText;
    public ImageView expandButtonArrow;

    public ExpandableSection(Context context) {
        super(context);
        init(context);
    }

    public ExpandableSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ExpandableSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

   /**
    * The listener sits on the whole frame, not only on the arrow, so a tap anywhere on the section
    * toggles it.
    */
   public final void setupClickListener() {
        this.setClickable(true);
        this.setOnClickListener(view -> {
            // Arrow rotation 0 means collapsed and 180 means expanded. Both follow the text's
            // visibility, so a tap during the arrow's animation keeps them in step.
            boolean expand = expandSectionText.getVisibility() == View.GONE;
            expandButtonArrow.animate().rotation(expand ? 180 : 0).start();
            expandSectionText.setVisibility(expand ? View.VISIBLE : View.GONE);
        });
    }

    public final void init(Context context) {
        // Inflating with this as the root attaches the layout's children to the frame, so the
        // lookups below search the section's own subtree.
        View v = LayoutInflater.from(context).inflate(R.layout.expandable_section, this);
        expandButtonText = v.findViewById(R.id.expandButtonText);
        expandButtonArrow = v.findViewById(R.id.expandButtonArrowImage);
        expandSectionText = v.findViewById(R.id.expandSectionText);
        // Starting hidden means the first tap takes the expand branch.
        expandSectionText.setVisibility(GONE);
        setupClickListener();
    }

    public void applyCustomization(SdkLabelCustomization labelCustomization) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it.
        if (labelCustomization.getTextColor() != null) {
            expandButtonText.setTextColor(Color.parseColor(labelCustomization.getTextColor()));
            expandSectionText.setTextColor(Color.parseColor(labelCustomization.getTextColor()));
        }
        // Sizes are in scaled pixels, and a size of zero or less keeps the layout's own size.
        if (labelCustomization.getTextFontSize() > 0) {
            expandButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelCustomization.getTextFontSize());
            expandSectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelCustomization.getTextFontSize());
        }
        // The style from getTextFontStyle is applied only together with a font name.
        if (labelCustomization.getTextFontName() != null) {
            expandButtonText.setTypeface(Typeface.create(labelCustomization.getTextFontName(), labelCustomization.getTextFontStyle()));
            expandSectionText.setTypeface(Typeface.create(labelCustomization.getTextFontName(), labelCustomization.getTextFontStyle()));
        }
    }


    public void setButtonText(String format) {
        expandButtonText.setText(format);
    }

    public void setExpandableText(String format) {
        expandSectionText.setText(format);
    }
}
