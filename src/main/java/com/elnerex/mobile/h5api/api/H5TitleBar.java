/*
 * Builds a navigation title bar from an inflated layout and turns taps on its controls into named
 * events sent to the page given to setPage. The constructor looks up each child view and registers
 * this object as its click listener. The NavigationListener setters then change the text, images
 * and visibility of those views. A locked flag blocks showing the image button and options menu,
 * and darkTheme turns on back-icon switching. Until setPage is called, onClick drops every tap, so
 * the page must be set before any event can reach it.
 */
package com.elnerex.mobile.h5api.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerex.mobile.h5api.R;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5api.view.NavigationListener;

import java.util.Timer;
import java.util.TimerTask;

public class H5TitleBar implements OnClickListener, NavigationListener {
    private H5Page    page;
    public View      rootView;
    /**
     * When true, setImageButtonVisible does nothing and setOptionsVisible always hides the options
     * menu; the other setters ignore it.
     */
    public boolean   locked;
    //导航
    public ImageButton backButton;
    public View        titleLayout;
    public TextView  titleView;
    public TextView  subtitleView;
    public View  closeButton;
    //选项
    public View          optionsLayout;
    public TextView      textButton;
    public ImageButton   imageButton;
    public View optionsMenu;

    public View      dotView;
    public ImageView dotBackground;
    public TextView  dotNumber;

    public H5TitleBar(Context context) {
        this.context = context;
        // Inflated with no parent, so the root stands alone until a caller adds getView() to a
        // container.
        rootView = LayoutInflater.from(context).inflate(R.layout.h5_navigation_bar, null);
        locked = false;
        backButton = (ImageButton) rootView.findViewById(R.id.tv_nav_back);
        titleLayout = rootView.findViewById(R.id.ll_h5_title);
        // Looked up by the same id as optionsLayout, so both fields refer to one view;
        // addOptionView appends into it.
        optionsContainer = (FrameLayout) rootView.findViewById(R.id.h5_nav_options);
        closeButton = rootView.findViewById(R.id.h5_nav_close);
        titleDivider = rootView.findViewById(R.id.titleDivide);
        titleView = (TextView) rootView.findViewById(R.id.tv_h5_title);
        titleView.setOnClickListener(this);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_h5_subtitle);
        // The subtitle starts hidden; setSubtitleVisibility is needed to show it after
        // setSubtitle.
        subtitleView.setVisibility(View.GONE);
        subtitleView.setOnClickListener(this);
        optionsLayout = rootView.findViewById(R.id.h5_nav_options);
        textButton = (TextView) rootView.findViewById(R.id.bt_h5_text);
        imageButton = (ImageButton) rootView.findViewById(R.id.bt_h5_image);
        optionsMenu = rootView.findViewById(R.id.bt_h5_options);
        dotView = rootView.findViewById(R.id.bt_h5_dot);
        dotBackground = (ImageView) rootView.findViewById(R.id.bt_h5_dot_bg);
        dotNumber = (TextView) rootView.findViewById(R.id.bt_h5_dot_number);
        titleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        optionsMenu.setOnClickListener(this);
    }

    @Override
    public void setBackgroundImage(Bitmap image) {
        // Sets the bitmap as the back button's background drawable.
        backButton.setBackground(new BitmapDrawable(image));
    }

    @Override
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void setImageButtonVisible(boolean visible) {
        if (!locked) {
            // Hiding uses INVISIBLE, so the button keeps its space in the layout, unlike the close
            // button and options menu, which use GONE.
            imageButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View getOptionsMenu() {
        H5Log.d("H5TitleBar", "onclick option menu.");
        return optionsMenu;
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTextButtonText(String text) {
        textButton.setText(text);
    }

    @Override
    public void setImageButtonBitmap(Bitmap bitmap) {
        imageButton.setImageBitmap(bitmap);
    }

    @Override
    public void setBackIcon(int type) {
        // Does nothing unless darkTheme is true. Type 0 selects the first back drawable with black
        // title text; any other value selects the second drawable with white text.
        if (darkTheme) {
            if (type == 0) {
                backButton.setImageDrawable(context.getResources().getDrawable(R.drawable.vidstatus_green_back));
                titleView.setTextColor(Color.BLACK);
            } else {
                backButton.setImageDrawable(context.getResources().getDrawable(R.drawable.h5_title_bar_back_btn));
                titleView.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public void setPage(H5Page page) {
        this.page = page;
    }

    @Override
    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    @Override
    public void setTextButtonVisible(boolean visible) {
        textButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOptionsVisible(boolean visible) {
        if (locked) {
            optionsMenu.setVisibility(View.GONE);
        } else {
            optionsMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setDotViewVisibility(int visibility) {
        dotView.setVisibility(visibility);
    }

    @Override
    public void setDotBackgroundVisibility(int visibility) {
        dotBackground.setVisibility(visibility);
    }

    @Override
    public void setDotNumberVisibility(int visibility) {
        dotNumber.setVisibility(visibility);
    }

    @Override
    public void setDotNumber(String number) {
        dotNumber.setText(number);
    }

    @Override
    public void setSubtitleVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    @Override
    public void addOptionView(LinearLayout optionView) {
        // optionsContainer is a FrameLayout, so each added view is stacked on top of those added
        // before it.
        optionsContainer.addView(optionView);
    }

    public View         titleDivider;
    public FrameLayout  optionsContainer;
    public boolean      darkTheme = false;
    // click
    private volatile boolean doubleClickArmed = false;
    private Context     context;

    @Override
    public void onClick(View v) {
        String action = null;
        // Without a page there is nowhere to send events, so the tap is ignored, including the dot
        // hiding below.
        if (page == null) {
            return;
        }
        if (v.equals(backButton)) {
            action = "h5ToolbarBack";
        } else if (v.equals(closeButton)) {
            action = "h5ToolbarClose";
        } else if (v.equals(imageButton) || v.equals(textButton)) {
            action = "optionMenu";
        } else if (v.equals(subtitleView)) {
            action = "subtitleClick";
        } else if (v.equals(titleView)) {
            action = "titleClick";
        } else if (v.equals(titleLayout)) {
            // The first tap arms a 2000 ms window and sends nothing; a tap while armed sends
            // titleDoubleClick. The second tap does not reset the window, so with taps at 0 s, 1.5
            // s and 1.8 s the last two both send the event, and a tap at 2.5 s arms the window
            // again.
            if (!doubleClickArmed) {
                doubleClickArmed = true;
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        doubleClickArmed = false;
                    }
                }, 2000);
            } else {
                page.sendEvent("titleDoubleClick", null);
            }
        }
        // Any tap on the options controls hides the dot badge; the options menu itself maps to no
        // action, so this is all its tap does.
        if (v.equals(imageButton) || v.equals(textButton) || v.equals(optionsMenu)) {
            dotView.setVisibility(View.GONE);
        }
        // titleLayout taps leave action null, so only the mapped controls reach this generic send.
        if (!TextUtils.isEmpty(action)) {
            page.sendEvent(action, null);
        }
    }
}
