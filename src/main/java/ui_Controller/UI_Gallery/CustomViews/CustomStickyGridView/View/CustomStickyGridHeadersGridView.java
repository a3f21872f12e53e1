/*
 * Extends the sticky-header grid to show gallery groups: bindGallery builds a GridViewAdapter
 * sized from the device width and attaches header, click and long-click listeners to it. The
 * adapter's mode decides what a tap does. In mode 0 the tapped item's group goes to
 * GridViewCallbacks.onGroupClicked, and in mode 1 the item's check is toggled. Each selection
 * change ends in refreshSelectState, which reports the checked count and whether every item is
 * checked. bindGallery must run before the other public methods, because the adapter they all use
 * is assigned only there.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View;

import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GalleryItem;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.adapter.GridViewAdapter;

public class CustomStickyGridHeadersGridView extends StickyGridHeadersGridView {

    // Callbacks for grid view events
    public interface GridViewCallbacks {
        /**
         * Also receives the adapter's new mode number, which the mode listener set in configure
         * forwards here.
         */
        void onItemClicked(int id);
        void onGroupClicked(Group g);
        void onAllSelectChanged(boolean all);
        void onSelectNumChanged(int num);
    }

    // Grid Configuration
    private CustomStickyGridHeadersGridView.GridViewCallbacks callbacks;
    private GridViewAdapter adapter;
    private int selectedCount = 0;
    private boolean allSelected = false;

    // Header Click Listener
    private StickyGridHeadersGridView.OnHeaderClickListener headerClickListener = new StickyGridHeadersGridView.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(AdapterView<?> parent, View view, long headerId) {
            // The header id is taken as the group index passed to toggleGroup, and the counts are
            // re-reported afterwards.
            int groupIndex = (int) headerId;
            adapter.toggleGroup(groupIndex);
            refreshSelectState();
        }
    };

    // Item Click Listener
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int mode = adapter.getMode();

            switch (mode) {
                case 0:
                    // Without registered callbacks, a tap in mode 0 is ignored.
                    if (callbacks != null) {
                        GalleryItem gi = (GalleryItem) adapter.getItem(position);
                        Group g = gi.getGroup();
                        callbacks.onGroupClicked(g);
                    }
                    break;

                case 1:
                    setSelectStatusAndUpdateSelectNum(position);
                    break;

                default:
                    // Do nothing
                    break;
            }
        }
    };

    // Item Long Click Listener
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int mode = adapter.getMode();

            // A long press outside mode 1 enters select mode and toggles the pressed item's check,
            // and in mode 1 it does nothing. Returning true consumes the press, so the platform
            // does not also deliver a click.
            if (mode != 1) {
                setSelectMode(true);
                setSelectStatusAndUpdateSelectNum(position);
            }

            return true;
        }
    };

    // Constructors
    public CustomStickyGridHeadersGridView(Context context) {
        super(context);
    }

    public CustomStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Grid Setup
    public void bindGallery(Gallery g, int deviceWidth) {
        // A null gallery still gets an adapter, built with a null gallery and one column.
        int columnCount;
        if (g != null) {
            columnCount = getColumnsForCategory(g.getCategory());
            configure(createAdapter(g, deviceWidth, columnCount), deviceWidth, columnCount);
        } else {
            configure(createAdapter(null, deviceWidth, 1), deviceWidth, 1);
        }
    }

    private void configure(GridViewAdapter adap, int width, int columns) {
        // Spacing is 0.625% of the width, truncated: 1080 px gives 6.75, so cells are 6 px apart
        // both ways.
        int spacing = (int) (width * 0.00625);

        adapter = adap;
        setAdapter(adapter);

        setNumColumns(columns);

        // Bottom padding is 21.25% of the width (229 px at 1080). With clipping off, items draw
        // into the padding while the last row can still scroll clear of it.
        int mBottomPadding = (int) (width * 0.2125);
        setPadding(0, 0, 0, mBottomPadding);
        setClipToPadding(false);

        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);

        setOnHeaderClickListener(headerClickListener);
        setOnItemClickListener(itemClickListener);
        setOnItemLongClickListener(itemLongClickListener);

        setAreHeadersSticky(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Forward mode changes to the callbacks
        adap.setModeListener(new GridViewAdapter.ModeChangeListener() {
            @Override
            public void onModeChanged(int newMode) {
                if (callbacks != null) {
                    callbacks.onItemClicked(newMode);
                }
            }
        });
    }

    private GridViewAdapter createAdapter(Gallery g, int width, int column) {
        GridViewAdapter adap = null;

        // Only 1 and 3 columns build an adapter, and any other count returns null. The radius is a
        // width fraction: at 1080 px, 3 columns give 338 and 1 column gives 383.
        switch (column) {
            case 3:
                int mCheckBoxRadius = (int) (width * 0.3135);
                adap = new GridViewAdapter(this, g, mCheckBoxRadius, 3);
                break;
            case 1:
                mCheckBoxRadius = (int) (width * 0.3555);
                adap = new GridViewAdapter(this, g, mCheckBoxRadius, 1);
                break;
            default:
                // Do nothing
                break;
        }

        return adap;
    }

    // Set Callback
    public void setGridViewCallbacks(CustomStickyGridHeadersGridView.GridViewCallbacks callback) {
        callbacks = callback;
    }

    public void setScrollValue(int scroll) {
        setSelection(scroll);
    }

    public int getScrollValue() {
        return getFirstVisiblePosition();
    }

    // Select Mode
    public void setSelectMode(boolean value) {
        // Leaving select mode unchecks everything and reports zero, while entering it only
        // re-reports the current count.
        adapter.setSelectMode(value);

        // Reset allSelect checked box
        if (!value) {
            setAllItemSelect(false);
        } else {
            refreshSelectState();
        }
    }

    public int getMode() {
        return adapter.getMode();
    }

    public void selectGroup(Group g) {
        adapter.refreshThumbnail(g);
    }

    public void setAllItemSelect(boolean select) {
        adapter.setAllChecked(select);
        allSelected = select;
        refreshSelectState();
    }

    public void toggleAllItemSelect() {
        // The flip is based on the allSelected flag, which only this method and setAllItemSelect
        // change. Single-item taps and header toggles leave the flag as it was.
        adapter.setAllChecked(!allSelected);
        allSelected = !allSelected;
        refreshSelectState();
    }

    public ArrayList<Group> getSelectItems() {
        return adapter.getCheckedGroups();
    }

    private void setSelectStatusAndUpdateSelectNum(int position) {
        // Toggles the item's checked state at this position, then re-reports the counts.
        boolean isChecked = adapter.isItemChecked(position);
        adapter.setItemChecked(position, !isChecked);
        refreshSelectState();
    }

    public void refreshSelectState() {

        selectedCount = adapter.getCheckedCount();

        if (callbacks != null) {

            callbacks.onSelectNumChanged(selectedCount);

            // All-selected means the checked count equals adapter.getCount(), so an empty grid
            // with nothing checked reports true.
            if (selectedCount == adapter.getCount()) {
                callbacks.onAllSelectChanged(true);

            } else {
                callbacks.onAllSelectChanged(false);
            }
        }
    }

    public int getItemStatus(int position) {
        return adapter.getGridPosition(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter is reset each time the view leaves the window.
        adapter.reset();
    }

    // Helper Methods
    private int getColumnsForCategory(long category) {
        // Both branches return 3, so every non-null gallery gets three columns whatever its
        // category.
        if (category == 2) {
            return 3;
        } else {
            return 3;
        }
    }
}
