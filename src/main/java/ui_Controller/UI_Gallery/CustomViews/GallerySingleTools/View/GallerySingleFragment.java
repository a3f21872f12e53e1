/*
 * Fragment that holds a top bar and an indication bar for viewing a single gallery item, with
 * setters the host uses to show, hide or enable their parts. onCreate builds a GalleryBarBinder,
 * onCreateView finds both bars in the inflated layout, and onViewCreated has the binder register
 * its callbacks on them. Every bar setter dereferences the bar fields, so they may only be called
 * after onCreateView. Bar events travel from the bar to a binder callback, then to
 * notifyTopBarItem or notifyIndicationItem, and then to the Listener set by the host.
 */
package ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.View;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abilitycorp.SeaLife.R;

import ui_Controller.UI_Gallery.CustomViews.GallerySingleIndicationBar.View.CustomGallerySingleIndicationBar;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTopBar.View.CustomGallerySingleTopBar;
import ui_Controller.UI_Gallery.CustomViews.GallerySingleTools.Controller.GalleryBarBinder;

public class GallerySingleFragment extends Fragment {

    private GalleryBarBinder controller;

    private CustomGallerySingleTopBar topBar;
    private CustomGallerySingleIndicationBar indicationBar;

    private Listener listener;

    /**
     * Implemented by the host to receive bar events; action and mode are passed through unchanged
     * from the bar callbacks.
     */
    public interface Listener {

        void onTopBarItemSelected(int action);
        void onIndicationItemSelected(int mode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new GalleryBarBinder(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.ui_gallery_single_tools, container, false);

        topBar = v.findViewById(R.id.objTopBar);
        indicationBar = v.findViewById(R.id.objIndicationBar);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bind views to controller's listener
        controller.bindCallbacks();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setBarsVisibility(boolean isVisible) {

        setTopBarVisibility(isVisible);
        setIndicationBarVisibility(isVisible);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not shift
     * the content around it.
     */
    public void setTopBarVisibility(boolean isVisible) {

        if (isVisible)
            topBar.setVisibility(View.VISIBLE);
        else
            topBar.setVisibility(View.INVISIBLE);
    }

    public void setTopBarValues(int current, int limit) {

        topBar.setFileCount(current, limit);
    }

    public void setFileTitleVisibility(boolean isVisible) {

        topBar.setFileTitleVisibility(isVisible);
    }

    public void setFileInfoVisibility(boolean isVisible) {

        topBar.setFileInfoButtonVisibility(isVisible);
    }

    public void setDownloadVisibility(boolean isVisible) {

        topBar.setDownloadButtonVisibility(isVisible);
    }

    /**
     * Forwards the flag to the top bar's download-enabled setter, so it toggles enablement rather
     * than visibility.
     */
    public void setOptionVisibility(boolean isVisible) {

        topBar.setDownloadEnabled(isVisible);
    }

    public void setDeleteVisibility(boolean isVisible) {

        topBar.setDeleteButtonVisibility(isVisible);
    }

    public void setTopBarItemVisibility(boolean isEnabled) {

        topBar.setDeleteEnabled(isEnabled);
    }

    public void setIndicationBarVisibility(boolean isVisible) {

        if (isVisible)
            indicationBar.setVisibility(View.VISIBLE);
        else
            indicationBar.setVisibility(View.INVISIBLE);
    }

    public void setPreviousIconVisibility(boolean isVisible) {

        indicationBar.setPreviousIconVisibility(isVisible);
    }

    public void setNextIconVisibility(boolean isVisible) {

        indicationBar.setNextIconVisibility(isVisible);
    }

    /**
     * Both bar fields must already be set by onCreateView; the binder calls this from
     * onViewCreated, which runs after it.
     */
    public void setCallbacks(CustomGallerySingleTopBar.TopBarCallback topBarCallback,
                             CustomGallerySingleIndicationBar.IndicationBarCallback indicationBarCallback) {

        topBar.setTopBarCallback(topBarCallback);
        indicationBar.setIndicationBarCallback(indicationBarCallback);
    }

    /**
     * With no listener set the event is silently dropped, so events arriving before setListener
     * are lost.
     */
    public void notifyTopBarItem(int action) {

        if (listener != null)
            listener.onTopBarItemSelected(action);
    }

    public void notifyIndicationItem(int mode) {

        if (listener != null)
            listener.onIndicationItemSelected(mode);
    }

    public void setListener(Listener listener) {

        this.listener = listener;
    }
}
