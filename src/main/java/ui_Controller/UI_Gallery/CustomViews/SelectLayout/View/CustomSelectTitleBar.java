/*
 * Title bar for multi-select mode in the gallery; it shows a localized selected-item count beside
 * cancel, select-all, download and delete buttons. Each constructor creates GalleryIconIds,
 * inflates and styles the views, then builds SelectLayoutController with this bar.
 * setSelectedCount passes every new count to that controller through onActionSelected. Button
 * actions reach the registered SelectLayoutCallback through notifyAction. The bar also stores a
 * selection-enabled flag that callers read back with isSelectionEnabled.
 */
package ui_Controller.UI_Gallery.CustomViews.SelectLayout.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import GeneralFunction.display.DensityUtil;
import ui_Controller.UI_Gallery.CustomViews.SelectLayout.Model.GalleryIconIds;
import ui_Controller.UI_Gallery.CustomViews.SelectLayout.Controller.SelectLayoutController;

public class CustomSelectTitleBar extends LinearLayout {

    private SelectLayoutController clickHandler;
    private SelectLayoutCallback callback;

    private ImageView cancelButton;
    private TextView countText;
    private ImageView selectAllButton;
    private ImageView downloadButton;
    private ImageView deleteButton;

    private GalleryIconIds icons;

    /**
     * Starts at 0; the constructors that call setSelectedCount display this 0 straight away.
     */
    private int selectedCount = 0;
    /**
     * Stored here and returned by isSelectionEnabled only; nothing in this class acts on it.
     */
    private boolean selectionEnabled = true;

    public CustomSelectTitleBar(Context context)
    {
        super(context);
        icons = new GalleryIconIds();

        initViews();
        initClickHandler();
        // Must come after initClickHandler, because setSelectedCount calls
        // clickHandler.onActionSelected.
        setSelectedCount(selectedCount);
    }

    /**
     * Unlike the other constructors, this one does not call setSelectedCount, so the count text
     * keeps the layout's own value until a count is set.
     */
    public CustomSelectTitleBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        icons = new GalleryIconIds();

        initViews();
        initClickHandler();
    }

    public CustomSelectTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        icons = new GalleryIconIds();

        initViews();
        initClickHandler();
        setSelectedCount(selectedCount);
    }

    private void initClickHandler()
    {
        clickHandler = new SelectLayoutController(this);
    }

    private void initViews()
    {
        inflateViews();
        applyIcons();
    }

    private void inflateViews()
    {
        // Inflating with this bar as root attaches the layout's views directly to it.
        View view = inflate(getContext(), R.layout.ui_gallery_multi_select_layout, this);

        cancelButton = (ImageView) view.findViewById(R.id.IV_SelectLayout_Cancel);
        countText = (TextView) view.findViewById(R.id.TV_SelectLayout_Count);
        selectAllButton = (ImageView) view.findViewById(R.id.IV_SelectLayout_SelectAll);
        downloadButton = (ImageView) view.findViewById(R.id.IV_SelectLayout_Download);
        deleteButton = (ImageView) view.findViewById(R.id.IV_SelectLayout_Delete);
    }

    private void applyIcons()
    {
        cancelButton.setImageResource(icons.closeIcon);
        selectAllButton.setImageResource(icons.selectAllIcon);
        downloadButton.setImageResource(icons.downloadIcon);
        deleteButton.setImageResource(icons.deleteIcon);

        countText.setTextColor(getResources().getColor(R.color.white, null));
        // The size is given in pixels converted from 18 dp, so it does not follow the system font
        // scale as sp would.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(getContext(), 18));
    }

    public void setDownloadIconVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            downloadButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the download button from layout rather than leaving an empty slot.
            downloadButton.setVisibility(View.GONE);
        }
    }

    /*
     Enables or disables both the download and the delete button
    */
    public void setDownloadAndDeleteEnabled(boolean isEnabled)
    {
        setDownloadEnabled(isEnabled);
        setDeleteEnabled(isEnabled);
    }

    /**
     * Alpha 255 is fully opaque and 100 dims the icon; the enabled flag is set after either
     * branch, and a disabled button fires no clicks.
     */
    public void setDownloadEnabled(boolean isEnabled)
    {
        if (isEnabled)
        {
            downloadButton.setImageAlpha(255);
        }
        else
        {
            downloadButton.setImageAlpha(100);
        }

        downloadButton.setEnabled(isEnabled);
    }

    /**
     * Same rule as setDownloadEnabled, for the delete button.
     */
    public void setDeleteEnabled(boolean isEnabled)
    {
        if (isEnabled)
        {
            deleteButton.setImageAlpha(255);
        }
        else
        {
            deleteButton.setImageAlpha(100);
        }

        deleteButton.setEnabled(isEnabled);
    }


    /**
     * One shared listener for the four buttons; the count text gets none.
     */
    public void setItemClickListener(OnClickListener clickListener)
    {
        cancelButton.setOnClickListener(clickListener);
        selectAllButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
    }


    /**
     * Example: setSelectedCount(5) formats R.string.gallery_02_00 with 5 and then passes 5 to the
     * controller; no range check is made.
     */
    public void setSelectedCount(int count)
    {
        selectedCount = count;
        countText.setText(getResources().getString(R.string.gallery_02_00, selectedCount));

        clickHandler.onActionSelected(selectedCount);
    }

    /**
     * Only swaps the icon between the normal and orange variants; no checked state is stored here.
     */
    public void setSelectAllChecked(boolean isChecked)
    {
        if (isChecked)
        {
            selectAllButton.setImageResource(icons.selectAllOrangeIcon);
        }
        else
        {
            selectAllButton.setImageResource(icons.selectAllIcon);
        }
    }


    public void setSelectionEnabled(boolean isEnabled)
    {
        selectionEnabled = isEnabled;
    }


    public boolean isSelectionEnabled()
    {
        return selectionEnabled;
    }


    public void notifyAction(int actionType)
    {
        // Actions are dropped while no callback is set.
        if (callback != null)
        {
            callback.onAction(actionType);
        }
    }


    public void setSelectLayoutCallback(SelectLayoutCallback callback)
    {
        this.callback = callback;
    }

    public interface SelectLayoutCallback
    {
        void onAction(int actionType);
    }



}
