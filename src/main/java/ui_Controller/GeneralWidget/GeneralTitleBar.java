/*
 * Builds a title bar as a FrameLayout holding a centered white title and a right key image pinned
 * to the end edge. A left key is added only when showBackKey or createLeftKey is called, and its
 * clicks go to whatever OnLeftKeyListener is set at click time. Callers set the title text, key
 * images and enabled state after construction.
 */
package ui_Controller.GeneralWidget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import GeneralFunction.display.DensityUtil;

public class GeneralTitleBar extends FrameLayout {


    private OnLeftKeyListener leftKeyListener = null;
    private RightKeyListener rightKeyListener = null;

    private TextView titleView;
    private ImageView leftKeyView;
    private ImageView rightKeyView;

    private Context context;

    public GeneralTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Scales by the screen's horizontal dpi over DENSITY_DEFAULT (160), then rounds; for example,
     * 4 dp at an xdpi of 320 gives 4 * 2 = 8 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private void initViews() {

        // The shadow depth is converted with this class's own dpToPx, so it follows xdpi rather
        // than DensityUtil.
        setElevation(dpToPx(4));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(DensityUtil.getTextSize(getContext(), 18));
        addView(titleView);

        // The right key has no image until setRightKeyImgRes gives it one.
        rightKeyView = new ImageView(context);
        rightKeyView.setPadding(DensityUtil.dpToPx(getContext(), 20.0F), 0, DensityUtil.dpToPx(getContext(), 20.0F), 0);
        // Wraps the image's width but fills the bar's height, anchored to the end edge and
        // centered vertically.
        addView(rightKeyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitleText(String titleText) {

        titleView.setText(titleText);
    }

    public void showBackKey() {
        createLeftKey(R.drawable.gallery_tool_back_normal);
    }

    /**
     * Each call builds and adds a new ImageView and points leftKeyView at the newest one.
     */
    public void createLeftKey(int rescid) {

        leftKeyView = new ImageView(context);
        leftKeyView.setImageResource(rescid);
        leftKeyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so setLeftKeyListener works before
                // or after the key exists; with no listener the click does nothing.
                if (leftKeyListener != null) leftKeyListener.onLeftKeyClick();
            }
        });

        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A fixed 56 dp width overrides the WRAP_CONTENT given to the constructor, and the height
        // then fills the bar.
        rlp.width = DensityUtil.dpToPx(getContext(), 56.0F);
        rlp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        rlp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        leftKeyView.setLayoutParams(rlp);
        leftKeyView.setPadding(DensityUtil.dpToPx(getContext(), 20.0F), 0, DensityUtil.dpToPx(getContext(), 20.0F), 0);

        addView(leftKeyView);
    }

    /**
     * Requires showBackKey or createLeftKey to have run first, because leftKeyView is null until
     * then.
     */
    public void setLeftKeyImgRes(int rescid) {

        leftKeyView.setImageResource(rescid);
    }

    /**
     * Same precondition as setLeftKeyImgRes: the left key must already exist.
     */
    public void setLeftKeyEnable(boolean enable) {
        leftKeyView.setEnabled(enable);
    }

    public void setRightKeyImgRes(int rescid) {

        rightKeyView.setImageResource(rescid);
    }

    public void setRightKeyEnable(boolean enable) {
        rightKeyView.setEnabled(enable);
    }

    public void setLeftKeyListener(OnLeftKeyListener listener) {

        leftKeyListener = listener;
    }

    public void setRightKeyListener(RightKeyListener listener) {

        rightKeyListener = listener;
    }


    public interface OnLeftKeyListener {
        void onLeftKeyClick();
    }

    public interface RightKeyListener {

    }
}
