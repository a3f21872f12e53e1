/*
 * Adapts a Gallery into a sticky-header photo grid: buildItems flattens each date into one header
 * state plus one GalleryItem per Group, tagging each item with its section index. getView and
 * getHeaderView bind cells and headers from that list, show a checkbox or select icon when the
 * mode is 1, and start Glide thumbnail loads whose listener hides the loading overlay. Selection
 * state lives in the items and headers lists; item and header checks are kept in step and each
 * change calls notifyDataSetChanged. setMode pushes every mode change to the optional
 * ModeChangeListener, and reset tears down holders, lists and Glide work.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.adapter;

import GeneralFunction.GreenDAO.DatabaseParameters;
import GeneralFunction.GreenDAO.FileDate;
import GeneralFunction.GreenDAO.Gallery;
import GeneralFunction.GreenDAO.Group;
import GeneralFunction.GreenDAO.MediaFile;
import GeneralFunction.Logger;
import GeneralFunction.GlideUtils;
import GeneralFunction.parser.FileUtil;
import GeneralFunction.display.DensityUtil;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.View.CustomStickyGridHeadersGridView;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GalleryStyle;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GalleryItem;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.GridViewHolder;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.ItemViewHolder;
import ui_Controller.UI_Gallery.CustomViews.CustomStickyGridView.model.SelectionState;
import ui_Controller.state.GalleryManager;

public class GridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
  /**
   * Grid that owns this adapter; it supplies the Context for inflation, sizing and Glide, and is
   * told to refreshSelectState after a long press.
   */
  private CustomStickyGridHeadersGridView gridView;
  private ModeChangeListener modeListener;
  /**
   * One entry per Group in gallery order; an adapter position indexes this list directly, and each
   * item's section indexes headers.
   */
  private ArrayList<GalleryItem> items;
  /**
   * One selection state per date, in the same order as the sections assigned in buildItems.
   */
  private ArrayList<SelectionState> headers;
  /**
   * Holds the current mode number together with the drawable resource ids used for badges,
   * checkboxes and loading images.
   */
  private GalleryStyle modeState;

  private LayoutInflater inflater;
  /**
   * Maps an adapter position to the holder last bound to it, so refreshThumbnail can reload a
   * visible cell without waiting for getView.
   */
  private HashMap<Integer, GridViewHolder> holders;
  /**
   * Maps a header container's hashCode to the section it was last bound to, which is how the
   * shared long-click listener finds its section.
   */
  private HashMap<Integer, Integer> viewHashToGroup;
  /**
   * Maps a cell index, with each header counted as three cells and sections padded to whole rows,
   * to an index in items.
   */
  private HashMap<Integer, Integer> gridPositions;
  /**
   * Pixel height of every thumbnail cell; the badge and loading image sizes in getView are
   * fractions of it.
   */
  private int itemHeight;
  /**
   * Value 1 selects the 1xn drawables from modeState; any other value selects the Nxn ones.
   */
  private int theme;

  private void log(String msg, int code) {
    Logger.log("GridViewAdapter", msg, code);
  }

  @SuppressLint("UseSparseArrays")
  public GridViewAdapter(CustomStickyGridHeadersGridView gridView, Gallery gallery, int imageSize,
                         int theme) {
    this.gridView = gridView;
    this.itemHeight = imageSize;
    this.theme = theme;
    inflater = LayoutInflater.from(gridView.getContext());
    headers = new ArrayList<>();
    holders = new HashMap<>();
    modeState = new GalleryStyle();
    viewHashToGroup = new HashMap<>();
    gridPositions = new HashMap<>();
    items = buildItems(gallery);
    // Runs before any listener can be set, so this first mode change notifies nobody.
    setMode(0);
  }

  /**
   * Linear scan over all items; its result is the count shown in brackets after each header date.
   */
  private int countInSection(int currentSection) {
    int count = 0;
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getSection() == currentSection) {
        count++;
      }
    }
    return count;
  }

  /**
   * Besides returning the items, this fills headers and gridPositions as side effects, so it must
   * run only once on empty maps. Example with two dates holding 4 and 2 groups: header 0 sits at
   * cell 0 mapping to item 0, items sit at cells 3 to 6 mapping to 0 to 3, count pads from 7 to 9,
   * header 1 sits at cell 9 mapping to item 4, and its items sit at cells 12 and 13.
   */
  private ArrayList<GalleryItem> buildItems(Gallery gallery) {
    ArrayList<GalleryItem> arr = new ArrayList<>();
    // A null gallery leaves the adapter empty, with no headers and no grid positions.
    if (gallery != null) {
      List<FileDate> dateList = gallery.getFileDateList();
      int count = 0;
      int groupCount = 0;
      for (int i = 0; i < dateList.size(); i++) {
        List<Group> groupList = dateList.get(i).getGroupList();
        //add header
        SelectionState header = new SelectionState();
        header.setDate(dateList.get(i).getDate());
        header.setChecked(false);
        headers.add(header);
        // the header takes a full row of 3 cells
        gridPositions.put(count, groupCount);
        count += 3;
        //put items in header
        for (Group group:
               groupList) {
          GalleryItem item = new GalleryItem(group);
          item.setSection(i);
          arr.add(item);
          gridPositions.put(count, groupCount);
          count++;
          groupCount++;
        }
        // pad to the start of the next row
        while (count % 3 != 0) {
          count++;
        }
      }
    }
    return arr;
  }

  public void reset() {
    setMode(3);

    // Keys are copied into a separate list first, because removing from holders while iterating
    // its entry set would throw ConcurrentModificationException.
    Set<Map.Entry<Integer, GridViewHolder>> hashSet = holders.entrySet();
    ArrayList<Integer> deleteList = new ArrayList<>();
    for (Map.Entry<Integer, GridViewHolder> entry : hashSet) {
      deleteList.add(entry.getKey());
    }

    int size = holders.size();

    for (int i = 0; i < size; i++) {
      Integer holderId = deleteList.get(i);
      if (holders.get(holderId) == null) continue;
      GridViewHolder vh = holders.get(holderId);
      // Detaching the drawable's callback and blanking every image and badge lets recycled views
      // stop referring to old bitmaps.
      if (vh.image.getDrawable() != null) {
        vh.image.getDrawable().setCallback(null);
      }
      vh.image.setImageBitmap(null);
      vh.image.setImageResource(android.R.color.transparent);
      vh.movieIcon.setImageResource(android.R.color.transparent);
      vh.burstIcon.setImageResource(android.R.color.transparent);
      vh.timelapseIcon.setImageResource(android.R.color.transparent);
      vh.panoramaIcon.setImageResource(android.R.color.transparent);
      vh.gifIcon.setImageResource(android.R.color.transparent);
      vh.sisIcon.setImageResource(android.R.color.transparent);
      vh.checkbox.setImageResource(android.R.color.transparent);
      vh.video360Icon.setImageResource(android.R.color.transparent);
      vh.videoTime.setText("");
      holders.remove(holderId);
    }

    // The lists are cleared in place, so getCount drops to zero on the notify that follows.
    items.clear();
    headers.clear();
    viewHashToGroup.clear();
    refresh();
    // Pending Glide requests are paused and its disk cache is cleared on a background thread; the
    // final setMode then tells the listener the teardown has finished.
    GlideUtils.pauseRequests(gridView.getContext());
    GlideUtils.clearDiskCacheAsync(gridView.getContext());
    setMode(-1);
  }

  /**
   * Keeps holders one-to-one: when ListView recycles a view, its holder moves to the new position,
   * and the stale key pointing at it is removed first.
   */
  private void putHolder(int position, GridViewHolder holder) {
    if (holders.containsValue(holder)) {
      Iterator<Map.Entry<Integer, GridViewHolder>> iterator = holders.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, GridViewHolder> entry = iterator.next();
        // Only the first matching entry is removed; that is enough because this method never lets
        // one holder sit under two keys.
        if (entry.getValue().equals(holder)) {
          Object key;
          key = entry.getKey();
          holders.remove(key);
          break;
        }
      }
    }
    if (holders.containsKey(position)) {
      holders.remove(position);
    }
    holders.put(position, holder);
  }

  /**
   * The new value is the inverse of the header's state, so pressing a partly checked section
   * checks all of it. Each setItemChecked call also refreshes and resets the header, which is then
   * set explicitly at the end.
   */
  public void toggleGroup(int currentSection) {
    boolean bCheck = !headers.get(currentSection).isChecked();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getSection() == currentSection) {
        setItemChecked(i, bCheck);
      }
    }
    //toggle header
    headers.get(currentSection).setChecked(bCheck);
    refresh();
  }

  /**
   * Recomputes the section header after each change, so the header is checked exactly when every
   * item in its section is checked.
   */
  public void setItemChecked(int pos, boolean b) {
    int sectionId = items.get(pos).getSection();
    items.get(pos).setChecked(b);
    if (isGroupFullyChecked(sectionId)) {
      headers.get(sectionId).setChecked(true);
    } else {
      headers.get(sectionId).setChecked(false);
    }
    refresh();
  }

  public boolean isItemChecked(int pos) {
    return items.get(pos).isChecked();
  }

  /**
   * Returns true for a section that has no items, because no item fails the check.
   */
  private boolean isGroupFullyChecked(int sectionId) {
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getSection() == sectionId) {
        if (!items.get(i).isChecked()) return false;
      }
    }
    return true;
  }

  /**
   * Entering mode 1 while already in it returns early, skipping the listener and the refresh;
   * leaving always sets mode 0 and notifies.
   */
  public void setSelectMode(boolean mode) {
    if (mode) {//to select mode
      if (getMode() == 1) return;
      setMode(1);
    } else {
      setMode(0);
    }
    refresh();
  }

  public int getCheckedCount() {
    int size = 0;
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).isChecked()) size++;
    }
    return size;
  }

  /**
   * Sets items and headers together, so afterwards every header matches its section without the
   * per-section scan.
   */
  public void setAllChecked(boolean checked) {
    for (GalleryItem item : items) {
      item.setChecked(checked);
    }
    for (SelectionState state : headers) {
      state.setChecked(checked);
    }
    refresh();
  }

  /**
   * Groups are returned in grid order, taken from checked items only.
   */
  public ArrayList<Group> getCheckedGroups() {
    ArrayList<Group> groups = new ArrayList<>();
    for (GalleryItem item:
        items) {
      if (item.isChecked()) {
        groups.add(item.getGroup());
      }
    }
    return  groups;
  }

  public void setMode(int value) {
    modeState.setPosition(value);
    if (modeListener != null) {
      modeListener.onModeChanged(value);
    }
  }

  public int getMode() {
    return modeState.getPosition();
  }

  /**
   * Finds the first item whose group index equals the given group's index. When none matches,
   * position stays -1, holders has no such key, and nothing loads.
   */
  public void refreshThumbnail(Group group) {
    int position = -1;
    for (int i = 0; i < items.size(); i++) {
      if (Objects.equals(items.get(i).getGroup().getIndex(), group.getIndex())) {
        position = i;
        break;
      }
    }
    GridViewHolder holder = holders.get(position);
    String path = getThumbnailPath(group);
    if (path != null && holder != null) {
      // As in getView, the load is gated on GalleryManager reporting this position as selected.
      if (GalleryManager.getInstance().isSelected(position)) {
        loadThumbnail(path, group, holder);
      }
    }
  }

  private void refresh() {
    notifyDataSetChanged();
  }

  public void setModeListener(ModeChangeListener listener) {
    this.modeListener = listener;
  }

  public interface ModeChangeListener {
    void onModeChanged(int mode);
  }

  /**
   * The three badges are made visible first because a failed load on a recycled holder may have
   * hidden them. Only video and loop video show the movie icon and a duration; timelapse shows its
   * own icon; every other type clears all badges. sisIcon is not touched here.
   */
  private void bindFileTypeIcon(GridViewHolder holder, int position) {
    holder.movieIcon.setVisibility(View.VISIBLE);
    holder.videoTime.setVisibility(View.VISIBLE);
    holder.timelapseIcon.setVisibility(View.VISIBLE);
    switch (items.get(position).getGroup().getFileType()) {
      case DatabaseParameters.MEDIA_TYPE_PHOTO: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
      case DatabaseParameters.MEDIA_TYPE_VIDEO:
      case DatabaseParameters.MEDIA_TYPE_LOOPVIDEO: {
        holder.movieIcon.setImageResource(modeState.videoIcon);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        // The duration of the group's first file is treated as seconds: 125 gives minutes 2 and
        // seconds 5, shown as 02:05.
        int totalSecond = items.get(position).getGroup().getFileList()
            .get(0).getDuration();
        int minutes = totalSecond/60;
        int seconds = totalSecond%60;
        String time = String.format("%02d:%02d", minutes, seconds);
        holder.videoTime.setText(time);
        break;
      }
      case DatabaseParameters.MEDIA_TYPE_TIMELAPSE: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(modeState.timelapseIcon);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
      case DatabaseParameters.MEDIA_TYPE_BURST: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
      case DatabaseParameters.MEDIA_TYPE_PANORAMA: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
      case DatabaseParameters.MEDIA_TYPE_GIF: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
      default: {
        holder.movieIcon.setImageResource(R.color.transparent);
        holder.timelapseIcon.setImageResource(R.color.transparent);
        holder.burstIcon.setImageResource(R.color.transparent);
        holder.panoramaIcon.setImageResource(R.color.transparent);
        holder.gifIcon.setImageResource(R.color.transparent);
        holder.video360Icon.setImageResource(R.color.transparent);
        holder.videoTime.setText("");
        break;
      }
    }
  }

  //Interface implement
  @Override
  public long getHeaderId(int position) {
    // The sticky header library groups consecutive positions that share an id under one header, so
    // items from one date share the section index as their id.
    return items.get(position).getSection();
  }

  @Override
  @SuppressLint("SetTextI18n")
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    if (items == null) {
      return null;
    }
    View rowView;
    ItemViewHolder holder;
    if (convertView == null) {
      holder = new ItemViewHolder();
      // The header is inflated once and then reused through the tag; sizes are set in dp so the
      // select icon and the row stay the same size across densities.
      rowView = inflater.inflate(R.layout.style_grid_header, parent, false);
      holder.image = rowView.findViewById(R.id.grid_header_selectIcon);
      holder.label = rowView.findViewById(R.id.grid_header_title);
      holder.container = rowView.findViewById(R.id.grid_header_restSpace);
      holder.label.setTextSize(DensityUtil.getTextSize(gridView.getContext(), 16));
      holder.image.getLayoutParams().width = DensityUtil.dpToPx(gridView.getContext(), 30.0F);
      holder.image.getLayoutParams().height = DensityUtil.dpToPx(gridView.getContext(), 30.0F);
      holder.label.getLayoutParams().height = DensityUtil.dpToPx(gridView.getContext(), 46.0F);
      LinearLayout parentLayout = (LinearLayout) holder.image.getParent();
      parentLayout.getLayoutParams().height = DensityUtil.dpToPx(gridView.getContext(), 46.0F);
      // One shared listener serves every header container, so the section is resolved later
      // through viewHashToGroup.
      holder.container.setOnLongClickListener(longClickListener);
      rowView.setTag(holder);
    } else {
      holder = (ItemViewHolder) convertView.getTag();
      rowView = convertView;
    }
    int currentSectionId = items.get(position).getSection();
    // The key is refreshed on every bind because a recycled header container may now stand for a
    // different section.
    viewHashToGroup.put(holder.container.hashCode(), currentSectionId);
    if (getMode() == 1) {
      holder.image.setVisibility(View.VISIBLE);
      if (headers.get(currentSectionId).isChecked()) {
        holder.image.setImageResource(modeState.dateSelectYes);
      } else {
        holder.image.setImageResource(modeState.dateSelectNo);
      }
    } else {
      holder.image.setVisibility(View.INVISIBLE);
    }
    long date = items.get(position).getGroup()
        .getFDate();
    // The group date is read as a yyyyMMdd number and reformatted with UK month names. When the
    // result contains the current year, everything from the last comma on is cut, leaving only
    // month and day.
    SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.UK);
    SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.UK);
    Calendar mCal = Calendar.getInstance();
    String nowDate = String.valueOf(mCal.get(Calendar.YEAR));
    String headerText = null;
    try {
      headerText = newDateFormat.format(oldDateFormat.parse(String.valueOf(date)));
      if (headerText.contains(nowDate)) {
        headerText = headerText.substring(0, headerText.lastIndexOf(","));
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // The leading space and the item count in brackets make up the label's final text.
    holder.label.setText(" " + headerText + " (" + countInSection(currentSectionId) + ")");
    return rowView;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private View.OnLongClickListener longClickListener
      = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View view) {
      // Has an effect only outside mode 1; it enters select mode, toggles the pressed section and
      // asks the grid to refresh its selection display.
      if (getMode() != 1) {
        setSelectMode(true);
        toggleGroup(viewHashToGroup.get(view.hashCode()));
        gridView.refreshSelectState();
      }
      // Returning false leaves the long press unconsumed by this listener.
      return false;
    }
  };

  @Override
  @SuppressLint({"InflateParams", "RtlHardcoded"})
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View rowView;
    GridViewHolder holder;
    if (convertView == null) {
      holder = new GridViewHolder();
      // Inflated with no parent, which is why InflateParams is suppressed; the heights set below
      // are applied to each view's own params.
      rowView = inflater.inflate(R.layout.style_grid, null);
      holder.image = rowView.findViewById(R.id.grid_img);
      holder.movieIcon = rowView.findViewById(R.id.grid_movieIcon);
      holder.burstIcon = rowView.findViewById(R.id.grid_BurstIcon);
      holder.timelapseIcon = rowView.findViewById(R.id.grid_TimelapseIcon);
      holder.panoramaIcon = rowView.findViewById(R.id.grid_panoramaIcon);
      holder.gifIcon = rowView.findViewById(R.id.grid_GifIcon);
      holder.sisIcon = rowView.findViewById(R.id.grid_SISIcon);
      holder.checkbox = rowView.findViewById(R.id.grid_checkbox);
      holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      holder.image.getLayoutParams().height = itemHeight;
      holder.video360Icon = rowView.findViewById(R.id.grid_video360Icon);
      holder.videoTime = rowView.findViewById(R.id.grid_tv_videoTime);
      holder.videoTime.setTextSize(DensityUtil.pxToSp(gridView.getContext(),
          itemHeight / 10));
      holder.loadingLayout = rowView.findViewById(R.id.grid_loadingLayout);
      if (theme == 1) {
        holder.loadingLayout.setBackgroundResource(modeState.loading1xn);
      } else {
        holder.loadingLayout.setBackgroundResource(modeState.loadingNxn);
      }
      holder.loadingImage = rowView.findViewById(R.id.grid_loadingImage);
      // The loading overlay and the checkbox span the full cell height, so both cover the
      // thumbnail.
      holder.loadingImage.setImageResource(modeState.loadingIcon);
      holder.loadingLayout.getLayoutParams().height = itemHeight;
      holder.checkbox.getLayoutParams().height = itemHeight;

      // burstIcon and panoramaIcon share one params object; videoTime gets a copy of it, so its
      // own size and margins leave the two badges at their square size.
      FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(holder.burstIcon.getLayoutParams());
      param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
      // Badge sizes scale with itemHeight: at 300 px the burst and panorama badges are 54 px
      // square with a 30 px left margin.
      param.height = (itemHeight)*9/50;
      param.width = (itemHeight)*9/50;
      param.setMargins(itemHeight/10,0,0,0);
      holder.burstIcon.setLayoutParams(param);
      holder.panoramaIcon.setLayoutParams(param);

      // The copy constructor starts from the badge params, and width, height and margins are then
      // replaced for the duration text.
      param = new FrameLayout.LayoutParams(param);
      param.width = FrameLayout.LayoutParams.WRAP_CONTENT;
      param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
      param.setMargins(0,0,DensityUtil.dpToPx(gridView.getContext(),12.0F),
          DensityUtil.dpToPx(gridView.getContext(),7.0F));
      holder.videoTime.setLayoutParams(param);
      holder.videoTime.setTextSize(14);

      param = new FrameLayout.LayoutParams(holder.movieIcon.getLayoutParams());
      param.gravity = Gravity.BOTTOM | Gravity.LEFT;
      param.setMargins(DensityUtil.dpToPx(gridView.getContext(),12.0F),0,
          0,DensityUtil.dpToPx(gridView.getContext(),7.0F));
      holder.movieIcon.setLayoutParams(param);
      holder.timelapseIcon.setLayoutParams(param);

      param = new FrameLayout.LayoutParams(holder.gifIcon.getLayoutParams());
      param.gravity = Gravity.TOP | Gravity.LEFT;
      // At 300 px the gif and sis badges are 66 px square with 9 px top and left margins, and the
      // 360 icon below is 108 px.
      param.height = (itemHeight)*11/50;
      param.width = (itemHeight)*11/50;
      param.setMargins(itemHeight/32,itemHeight/32,0,0);
      holder.gifIcon.setLayoutParams(param);
      holder.sisIcon.setLayoutParams(param);

      param = new FrameLayout.LayoutParams(holder.burstIcon.getLayoutParams());
      param.gravity = Gravity.CENTER;
      param.height = (itemHeight)*9/25;
      param.width = (itemHeight)*9/25;
      holder.video360Icon.setLayoutParams(param);

      LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(holder.loadingImage.getLayoutParams());
      param2.gravity = Gravity.CENTER;
      // At 300 px the loading image is 77 px square, because integer division drops the remainder
      // of 2700/35.
      param2.height = (itemHeight)*9/35;
      param2.width = (itemHeight)*9/35;
      holder.loadingImage.setLayoutParams(param2);

      rowView.setTag(holder);
      // Both the fresh and the recycled branch register the holder, so holders always reflects the
      // latest binding.
      putHolder(position, holder);
    } else {
      holder = (GridViewHolder) convertView.getTag();
      putHolder(position, holder);
      rowView = convertView;
    }
    // The overlay is shown before every load and is hidden only by the Glide listener, so when the
    // path is null it stays visible.
    setLoadingVisible(holder, true);
    Group group = items.get(position).getGroup();
    String path = getThumbnailPath(group);
    if (path != null) {
      // Camera-category groups load only when GalleryManager.isSelected is true for this position,
      // and otherwise just log; all other groups load at once.
      if (group.getCategory() == DatabaseParameters.CATEGORY_CAMERA) {
        if (GalleryManager.getInstance().isSelected(position)) {
          loadThumbnail(path, group, holder);
        } else {
          log("getView position " + position + " thumbnail file exist but not ready. \n" + path, 1);
        }
      } else {
        loadThumbnail(path, group, holder);
      }
    }

    // Broken groups skip badge binding; their badges keep whatever the holder showed last or were
    // hidden by a failed load.
    if (!isBroken(group)) {
      bindFileTypeIcon(holder, position);
    }
    //select mode
    if (getMode() == 1) {
      holder.checkbox.setVisibility(View.VISIBLE);
      if (items.get(position).isChecked()) {
        if (theme == 1) {
          holder.checkbox.setImageResource(modeState.selectYes1xn);
        } else {
          holder.checkbox.setImageResource(modeState.selectYesNxn);
        }
      } else {
        if (theme == 1) {
          holder.checkbox.setImageResource(modeState.selectNo1xn);
        } else {
          holder.checkbox.setImageResource(modeState.selectNoNxn);
        }
      }
    } else {
      holder.checkbox.setVisibility(View.INVISIBLE);
    }

    return rowView;
  }

  /**
   * The argument is a cell index as built in buildItems. Padding cells and the second and third
   * cells of a header have no entry, so they log and return 0.
   */
  public int getGridPosition(int row) {
    if (gridPositions.get(row) != null) {
      return gridPositions.get(row);
    } else {
      log("getGridPosition null:" + row, 1);
      return 0;
    }
  }

  private boolean isBroken(Group group) {
    // Like the other helpers, this reads the group's first file, so every group must hold at least
    // one file.
    return group.getFileList().get(0).getIsBroken();
  }

  private String getThumbnailPath(Group group) {
    // Starts from the first file's path; for camera-category groups, whatever isCameraFile
    // returns, the path is passed through FileUtil.getLocalPath.
    String path = group.getFileList().get(0).getPath();
    if (FileUtil.isCameraFile(group.getFileList().get(0))) {
      if (group.getCategory() == DatabaseParameters.CATEGORY_CAMERA) {
        path = FileUtil.getLocalPath(path);
      }
    } else {
      if (group.getCategory() == DatabaseParameters.CATEGORY_CAMERA) {
        path = FileUtil.getLocalPath(path);
      }
    }
    return path;
  }

  private void setLoadingVisible(GridViewHolder holder, boolean show) {
    if (show) {
      holder.loadingLayout.setVisibility(View.VISIBLE);
    } else {
      holder.loadingLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * A broken first file makes Glide load the error drawable's resource id instead of the path; the
   * same id also serves as Glide's error image.
   */
  private void loadThumbnail(String path, Group group, GridViewHolder holder) {
    int carErr;
    if (theme == 1) {
      carErr = modeState.fileError1xn;
    } else {
      carErr = modeState.fileErrorNxn;
    }

    final Object url;
    if (group.getFileList().get(0).getIsBroken()) {
      url = Integer.valueOf(carErr);
    } else {
      url = path;
    }

    Object model = url;
    // On Android Q and later, local-category groups are loaded through a content Uri built from
    // the path rather than a raw file path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && group.getCategory() == DatabaseParameters.CATEGORY_LOCAL) {
      model = FileUtil.getContentUri(gridView.getContext(), FileUtil.toMediaPath(path));
    }

    GlideUtils.loadImage(gridView.getContext(), model, holder.image, carErr, new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Posts a broken-file event, hides the overlay and the video and timelapse badges, and
        // returns false so Glide still applies its error drawable.
        log("onLoadFailed:" + e + "," + model + "," + target.hashCode() + "," + isFirstResource, 2);
        reportBroken(group);
        setLoadingVisible(holder, false);
        holder.movieIcon.setVisibility(View.INVISIBLE);
        holder.videoTime.setVisibility(View.INVISIBLE);
        holder.timelapseIcon.setVisibility(View.INVISIBLE);
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide set the drawable on the target itself; this callback only
        // hides the overlay.
        setLoadingVisible(holder, false);
        return false;
      }
    });
  }

  private void reportBroken(Group group) {
    // The event carries the group's first MediaFile and is posted through EventBusHelper.post2.
    EventMessage message = new EventMessage(13069);
    message.setObj(group.getFileList().get(0));
    EventBusHelper.post2(message);
  }
}
