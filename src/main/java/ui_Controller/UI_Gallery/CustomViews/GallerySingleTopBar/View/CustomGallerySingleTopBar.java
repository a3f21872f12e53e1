/*
 * Top bar for the single-item gallery view. It inflates its layout into itself, sets button icons
 * from TopBarIcons and a background color, then wires up TopBarClickHandler. The constructor order
 * matters: icons must exist before initLayout applies them, and the buttons must be inflated
 * before the handler registers its listener. Taps reach the handler, become action codes 0 to 3,
 * and go through notifyAction to the single TopBarCallback. Public setters show a position counter
 * and hide or disable individual buttons.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.Model.TopBarIcons;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.Controller.TopBarClickHandler;

public class CustomGallerySingleTopBar extends RelativeLayout {

    private TopBarClickHandler clickHandler;
    private TopBarCallback callback;
    private TopBarIcons icons;

    private ImageView backButton;
    private TextView fileTitleText;
    private ImageView fileInfoButton;
    private ImageView downloadButton;
    private ImageView deleteButton;


    public CustomGallerySingleTopBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // Created first because applyIcons, inside initLayout, reads it.
        icons = new TopBarIcons();
        initLayout();
        // Must follow initLayout; the handler calls setItemClickListener, which dereferences the
        // inflated buttons.
        initClickHandler();
    }


    private void initClickHandler()
    {
        clickHandler = new TopBarClickHandler(this);
    }


    private void initLayout()
    {
        inflateViews();
        applyIcons();

        // This getColor overload with a theme argument needs API level 23 or later.
        setBackgroundColor(getResources().getColor(R.color.topBar, null));
    }


    private void inflateViews()
    {
        // With this bar as root, the views are attached to it and the bar itself is returned, so
        // findViewById searches its new children.
        View view = inflate(getContext(), R.layout.ui_gallery_single_topbar, this);
        backButton = (ImageView) view.findViewById(R.id.IV_Toolbar_Back);
        fileTitleText = (TextView) view.findViewById(R.id.TV_File_Title);
        fileInfoButton= (ImageView) view.findViewById(R.id.IV_Toolbar_FileInfo);
        downloadButton = (ImageView) view.findViewById(R.id.IV_Toolbar_Download);
        deleteButton = (ImageView) view.findViewById(R.id.IV_Toolbar_Delete);
    }


    private void applyIcons()
    {
        backButton.setImageResource(icons.backIcon);
        fileInfoButton.setImageResource(icons.fileInfoIcon);
        downloadButton.setImageResource(icons.downloadIcon);
        deleteButton.setImageResource(icons.deleteIcon);
    }


    /**
     * One listener for all four buttons, which it tells apart by view id; the title text gets
     * none.
     */
    public void setItemClickListener(OnClickListener clickListener)
    {
        backButton.setOnClickListener(clickListener);
        fileInfoButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
    }


    public void setFileCount(int currentIndex, int maxIndex)
    {
        // Example: setFileCount(3, 10) shows "3/ 10"; values are shown as given, without range
        // checks.
        String fileCount = currentIndex + "/ " + maxIndex;
        fileTitleText.setText(fileCount);
    }

    public void setFileTitleVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            fileTitleText.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the title's space, while the buttons below use GONE and free theirs.
            fileTitleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setFileInfoButtonVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            fileInfoButton.setVisibility(View.VISIBLE);
        }
        else
        {
            fileInfoButton.setVisibility(View.GONE);
        }
    }

    public void setDownloadButtonVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            downloadButton.setVisibility(View.VISIBLE);
        }
        else
        {
            downloadButton.setVisibility(View.GONE);
        }
    }


    public void setDownloadEnabled(boolean isEnabled)
    {
        if (isEnabled)
        {
            // Alpha 255 is fully opaque and 100 dims the icon; setEnabled(false) also stops clicks
            // from firing while the button stays visible.
            downloadButton.setImageAlpha(255);
            downloadButton.setEnabled(true);
        }
        else
        {
            downloadButton.setImageAlpha(100);
            downloadButton.setEnabled(false);
        }
    }


    public void setDeleteButtonVisibility(boolean isVisible)
    {
        if (isVisible)
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
        }
    }


    public void setDeleteEnabled(boolean isEnabled)
    {
        // Same dimming and enable rule as setDownloadEnabled.
        if (isEnabled)
        {
            deleteButton.setImageAlpha(255);
            deleteButton.setEnabled(true);
        }
        else
        {
            deleteButton.setImageAlpha(100);
            deleteButton.setEnabled(false);
        }
    }

    public void notifyAction(int action)
    {
        // Actions are dropped while no callback is set.
        if (callback != null)
        {
            callback.onAction(action);
        }
    }


    public void setTopBarCallback(TopBarCallback callback)
    {
        this.callback = callback;
    }


    /**
     * Receives 0 for back, 1 for file info, 2 for download, 3 for delete, or -1 for any other id.
     */
    public interface TopBarCallback
    {
        void onAction(int action);
    }
}
