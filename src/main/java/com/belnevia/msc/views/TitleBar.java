package com.belnevia.msc.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

/**
 * The app's own title bar, drawn at the top of every screen (the theme has no action bar).
 * The mode is a set of flags: MODE_TITLE shows the title, MODE_LEFT the back action and
 * MODE_RIGHT the right action; so 1 = title only (tabs), 3 = title and back, 5 = title and right
 * action, 7 = all three. Clicks are reported to the OnActionChangedListener.
 */
public class TitleBar extends RelativeLayout {

    public static final int MODE_TITLE = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_RIGHT = 4;

    /** Request code of the school (and department) picker whose result the register screen reads. */
    public static final int REQUEST_CODE_CHOOSE_SCHOOL = 100;

    public interface OnActionChangedListener {
        void onLeftActionChanged();

        void onRightActionChanged();

        void onLeftToggleDomainAction();

        void onRightSecondryAction();

        void onTitleSearchAction();
    }

    /** Does nothing; listeners override only the actions they handle. */
    public static class DefaultActionChangedListener implements OnActionChangedListener {
        @Override
        public void onLeftActionChanged() {
        }

        @Override
        public void onRightActionChanged() {
        }

        @Override
        public void onLeftToggleDomainAction() {
        }

        @Override
        public void onRightSecondryAction() {
        }

        @Override
        public void onTitleSearchAction() {
        }
    }

    ImageView titleDelegate;
    View bgView;
    View container;
    TextView mTitleName;
    ImageView mActionBack;
    ViewGroup customView;
    ImageView action_second_right;
    View mActionBackWrapper;
    ImageButton btn_toggle_domain;
    TextView left_text;
    View mActionGoWrapper;
    ProgressBar progressBar;
    EditText tvTitleSearch;
    TextView mActionWord;
    ImageView titleArrowIV;
    ImageView mActionGo;

    private OnActionChangedListener listener;
    private int mode = MODE_TITLE | MODE_LEFT;
    private boolean rightTextShown;
    private boolean transparentEnabled;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        setMode(mode);
    }

    void action_back_wrapper() {
        if (listener != null) {
            listener.onLeftActionChanged();
        }
    }

    void action_go_wrapper() {
        if (listener != null) {
            listener.onRightActionChanged();
        }
    }

    void action_second_right() {
        if (listener != null) {
            listener.onRightSecondryAction();
        }
    }

    void btn_toggle_domain() {
        if (listener != null) {
            listener.onLeftToggleDomainAction();
        }
    }

    void tvTitleSearch() {
        if (listener != null) {
            listener.onTitleSearchAction();
        }
    }

    public void setOnActionChangedListener(OnActionChangedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mTitleName == null) {
            return; // views not bound yet: afterViews applies the mode
        }
        mTitleName.setVisibility((mode & MODE_TITLE) != 0 ? VISIBLE : GONE);
        mActionBackWrapper.setVisibility((mode & MODE_LEFT) != 0 ? VISIBLE : INVISIBLE);
        mActionGoWrapper.setVisibility((mode & MODE_RIGHT) != 0 ? VISIBLE : INVISIBLE);
    }

    public void setTitleName(int resId) {
        setTitleName(getResources().getString(resId));
    }

    public void setTitleName(String title) {
        mTitleName.setText(title);
    }

    public void setOnTitleClickListener(OnClickListener l) {
        mTitleName.setOnClickListener(l);
        titleArrowIV.setOnClickListener(l);
    }

    /** Shows an image in place of the title text (a logo). */
    public void setTitleDelegate(int resId) {
        titleDelegate.setImageResource(resId);
        titleDelegate.setVisibility(VISIBLE);
        mTitleName.setVisibility(GONE);
    }

    /** Replaces the title by the given layout. */
    public void setCustomView(int layoutId) {
        customView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, customView);
        customView.setVisibility(VISIBLE);
        mTitleName.setVisibility(GONE);
    }

    public void enableShowTitleArrow(boolean show) {
        titleArrowIV.setImageResource(R.drawable.ic_city_arrow_down);
        titleArrowIV.setVisibility(show ? VISIBLE : GONE);
    }

    public void upTitleArrow() {
        titleArrowIV.setRotation(180f);
    }

    public void downTitleArrow() {
        titleArrowIV.setRotation(0f);
    }

    public void setLeftActionImage(int resId) {
        mActionBack.setImageResource(resId);
    }

    public void setRightActionImage(int resId) {
        mActionGo.setImageResource(resId);
        hideRightText();
    }

    public void setRightActionEnable(boolean enable) {
        mActionGoWrapper.setEnabled(enable);
    }

    /** The right action shows its text instead of its image. */
    public void showRightText() {
        rightTextShown = true;
        mActionWord.setVisibility(VISIBLE);
        mActionGo.setVisibility(GONE);
    }

    public void hideRightText() {
        rightTextShown = false;
        mActionWord.setVisibility(GONE);
        mActionGo.setVisibility(VISIBLE);
    }

    public void setRightButtonText(int resId) {
        setRightButtonText(getResources().getString(resId));
    }

    public void setRightButtonText(String text) {
        mActionWord.setText(text);
        if (!rightTextShown) {
            showRightText();
        }
    }

    /** Bright text while the right action can be done, greyed out otherwise. */
    public void toggleRightButtonTextColor(boolean enable) {
        mActionWord.setTextColor(enable ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
    }

    public void setRightSecondryRes(int resId) {
        action_second_right.setImageResource(resId);
    }

    public void showRightSecondryButton(int visibility) {
        action_second_right.setVisibility(visibility);
    }

    /** The city switch on the left, in place of the back action. */
    public void showLeftToggleDomainButton() {
        mActionBackWrapper.setVisibility(GONE);
        btn_toggle_domain.setImageResource(R.drawable.ic_city_arrow_down);
        btn_toggle_domain.setVisibility(VISIBLE);
    }

    public void showLeftText(String text) {
        left_text.setText(text);
        left_text.setVisibility(VISIBLE);
        left_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_toggle_domain();
            }
        });
    }

    public void setTitleSearchVisibility(int visibility) {
        tvTitleSearch.setVisibility(visibility);
        tvTitleSearch.setFocusableInTouchMode(visibility == VISIBLE);
        mTitleName.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    public void setTitleSearchHint(String hint) {
        tvTitleSearch.setHint(hint);
    }

    public String getSearchText() {
        return tvTitleSearch.getText().toString();
    }

    public EditText getSearchView() {
        return tvTitleSearch;
    }

    public void setRefreshing(boolean refreshing) {
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return progressBar.getVisibility() == VISIBLE;
    }

    /**
     * Lets the bar turn transparent over a header image: the bar itself takes the given colour
     * and only its background view is faded by changeBgTransParent.
     */
    public void enableTransparent(boolean enable, int colorRes) {
        transparentEnabled = enable;
        if (enable) {
            setBackgroundColor(getResources().getColor(colorRes));
        }
    }

    public void changeBgTransParent(boolean transparent) {
        if (transparentEnabled) {
            bgView.animate().cancel();
            bgView.setAlpha(transparent ? 0f : 1f);
        }
    }

    public void animChangeBgTransParent(boolean transparent) {
        if (transparentEnabled) {
            bgView.animate().alpha(transparent ? 0f : 1f).setDuration(300).start();
        }
    }
}
