/*
 * FragmentPagerAdapter over a fixed list of GalleryFragment pages whose list positions double as
 * category numbers. Each per-category method casts the page at that index and forwards the call,
 * so every element must be a GalleryFragment or the cast throws ClassCastException. setPresenter
 * stores a PagerCallback and installs one shared fragmentCallback on every page, which relays each
 * page event to that presenter. Events reach the presenter only after setPresenter, and they carry
 * no page number.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomViewPager.presenter;

import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View.GalleryFragment;

public class GalleryPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private PagerCallback presenter;

    /**
     * The list order fixes the category numbers used by every method below.
     */
    public GalleryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * The category indexes straight into the list; a value outside it throws
     * IndexOutOfBoundsException.
     */
    public void setScrollPosition(int category, int position) {
        ((GalleryFragment)fragments.get(category)).setScrollPosition(position);
    }

    public int getScrollPosition(int category) {
        return ((GalleryFragment)fragments.get(category)).getScrollPosition();
    }

    public void setSelectMode(int category, boolean select) {
        ((GalleryFragment)fragments.get(category)).setSelectMode(select);
    }

    public void selectGroup(int category, Group group) {
        ((GalleryFragment)fragments.get(category)).selectGroup(group);
    }

    public void clearSelection(int category) {
        ((GalleryFragment)fragments.get(category)).clearSelection();
    }

    public void setGallery(int category, Gallery gallery) {
        ((GalleryFragment)fragments.get(category)).setGallery(gallery);
    }

    public void reload(int category) {
        ((GalleryFragment)fragments.get(category)).reload();
    }

    public ArrayList<Group> getSelectedGroups(int category) {
        return ((GalleryFragment)fragments.get(category)).getSelectedGroups();
    }

    public void setGuideMode(int category, boolean guide) {
        ((GalleryFragment)fragments.get(category)).setGuideMode(guide);
    }

    /**
     * Installs the same callback on every page; events raised before this call are dropped by the
     * fragments.
     */
    public void setPresenter(PagerCallback presenter) {
        this.presenter = presenter;
        for(Fragment fragment : fragments) {
            ((GalleryFragment) fragment).setCallback(fragmentCallback);
        }
    }

    /**
     * Returns the prebuilt instance, so pager position and category always match.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each method checks for a presenter, so setPresenter(null) stops forwarding while the
     * callbacks stay installed.
     */
    private GalleryFragment.GalleryCallback fragmentCallback = new GalleryFragment.GalleryCallback() {
        @Override public void onItemSelected(int index) {
            if(presenter != null)
                presenter.onItemSelected(index);
        }
        @Override public void onScrolled(int selectNum) {
            if(presenter != null)
                presenter.onScrolled(selectNum);
        }
        @Override public void onSelectModeChanged(boolean allSelect) {
            if(presenter != null)
                presenter.onSelectModeChanged(allSelect);
        }
        @Override
        public void onSelectionChanged(int index) {
            if(presenter != null)
                presenter.onSelectionChanged(index);
        }
        @Override public void onGroupSelected(Group group) {
            if(presenter != null)
                presenter.onGroupSelected(group);
        }
        @Override public void onConnectionGuideClick() {
            if(presenter != null)
                presenter.onConnectionGuideClick();
        }
        @Override public void onViewReady() {
            if(presenter != null)
                presenter.onViewReady();
        }
    };

    /**
     * What the pager's owner receives, mirroring GalleryFragment.GalleryCallback one method for
     * one.
     */
    public interface PagerCallback {
        void onItemSelected(int index);
        void onScrolled(int selectNum);
        void onSelectModeChanged(boolean allSelect);
        void onSelectionChanged(int index);
        void onGroupSelected(Group group);
        void onConnectionGuideClick();
        void onViewReady();
    }
}
