/*
 * Frame layout built in code, with a previous arrow at the start edge and a next arrow at the end
 * edge. The constructor creates both icons before IndicationBarClickHandler, because the handler
 * calls the overridden setOnClickListener, which uses the icons. A tap travels from the icon to
 * the handler, then through notifyIndexChanged to the registered IndicationBarCallback, with 0 for
 * previous and 1 for next.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abilitycorp.SeaLife.R;

import GeneralFunction.display.DensityUtil;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.Controller.IndicationBarClickHandler;

public class CustomGallerySingleIndicationBar extends FrameLayout {

    private IndicationBarClickHandler clickHandler;
    private ImageView previousIcon;
    private ImageView nextIcon;

    private IndicationBarCallback callback;

    public CustomGallerySingleIndicationBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        setupViews();

        clickHandler = new IndicationBarClickHandler(this);
    }


    private void setupViews()
    {
        int screenDimension = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // Margin of 14 dp from the edge; a third of it, by integer division, becomes each icon's
        // left and right padding.
        int iconMargin = DensityUtil.dpToPx(getContext(), 14);

        previousIcon = new ImageView(getContext());
        previousIcon.setImageResource(R.drawable.gallery_arrow_l);
        // IndicationBarClickHandler maps this id to index 0 and the next icon's id to index 1.
        previousIcon.setId(R.id.SingleIndicationBar_Previous);
        LayoutParams previousIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT values above are replaced by a fixed 40 dp square.
        previousIconLayoutParams.width = DensityUtil.dpToPx(getContext(), 40);
        previousIconLayoutParams.height = DensityUtil.dpToPx(getContext(), 40);
        // START and marginStart follow layout direction, so in right-to-left layouts this arrow
        // sits on the right.
        previousIconLayoutParams.gravity = Gravity.START;
        previousIconLayoutParams.setMarginStart(iconMargin);
        previousIcon.setLayoutParams(previousIconLayoutParams);
        // Example: if dpToPx gives 42 for the margin, each side gets 42 / 3 = 14 px of padding.
        previousIcon.setPadding(iconMargin / 3, 0, iconMargin / 3, 0);

        addView(previousIcon);

        nextIcon = new ImageView(getContext());
        nextIcon.setImageResource(R.drawable.gallery_arrow_r);
        nextIcon.setId(R.id.SingleIndicationBar_Next);
        LayoutParams nextIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nextIconLayoutParams.width = DensityUtil.dpToPx(getContext(), 40);
        nextIconLayoutParams.height = DensityUtil.dpToPx(getContext(), 40);
        nextIconLayoutParams.gravity = Gravity.END;
        nextIconLayoutParams.setMarginEnd(iconMargin);
        nextIcon.setLayoutParams(nextIconLayoutParams);
        nextIcon.setPadding(iconMargin / 3, 0, iconMargin / 3, 0);

        addView(nextIcon);
    }

    public void setPreviousIconVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            previousIcon.setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE: the arrow stops drawing and taking taps but still takes
            // part in layout.
            previousIcon.setVisibility(View.INVISIBLE);
        }
    }


    public void setNextIconVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            nextIcon.setVisibility(VISIBLE);
        }
        else
        {
            nextIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Puts the listener on both icons instead of on the bar itself; it needs previousIcon and
     * nextIcon, which exist only after setupViews.
     */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        previousIcon.setOnClickListener(listener);
        nextIcon.setOnClickListener(listener);
    }


    public void notifyIndexChanged(int index)
    {
        if (callback != null)
        {
            callback.onIndicationSelected(index);
        }
    }


    /**
     * Keeps one callback; a later call replaces it, and null stops notifications.
     */
    public void setIndicationBarCallback(IndicationBarCallback callback)
    {
        this.callback = callback;
    }


    /**
     * Gets 0 for previous, 1 for next, or -1 from the handler for any other id.
     */
    public interface IndicationBarCallback
    {
        void onIndicationSelected(int index);
    }
}
