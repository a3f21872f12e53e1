/*
 * Feeds a list view with one row per InfoItem, showing each item's label as a title and its value
 * as detail text at one shared size. Callers replace the whole list through setItems, and the
 * adapter reports zero rows until a list is set.
 */
package ui_Controller.UI_Gallery.UI_SingleGallery.presenter;

import GeneralFunction.display.DensityUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import ui_Controller.UI_Gallery.UI_SingleGallery.fileinfo.FileInfoList.InfoItem;

public class FileInfoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<InfoItem> items;
    private float textSize = 0;
    private class ViewHolder{
        TextView titleView;
        TextView detailView;
    }
    public FileInfoAdapter(final Context context) {
        this.context = context;

        // Converted to pixels once here, so getView can apply it with COMPLEX_UNIT_PX and the text
        // is not scaled a second time.
        textSize = DensityUtil.spToPx(context, 16);

    }
    public void setItems(ArrayList<InfoItem> items) {
        // Stores the caller's list reference, so changes made to that list appear in the view
        // after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list, as before the first setItems call, gives an empty view.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's type doubles as the row id, so two items of the same type share an id.
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; title and detail get the same size and differ only in
        // colour, and the detail also gets 16dp of right padding.
        View item = LayoutInflater.from(context).inflate(R.layout.arraylist_file_info_item,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleView = item.findViewById(R.id.TV_file_info_item_title);
        viewHolder.titleView.setText(items.get(position).label);
        viewHolder.titleView.setTextColor(context.getColor(R.color.file_info_title));
        viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        viewHolder.detailView = item.findViewById(R.id.TV_file_info_item_detail);
        viewHolder.detailView.setText(items.get(position).value);
        viewHolder.detailView.setTextColor(context.getColor(R.color.file_info_text));
        viewHolder.detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        viewHolder.detailView.setPadding(0, 0,
                DensityUtil.dpToPx(context, 16.0F), 0);
        item.setTag(viewHolder);


        return item;
    }
}
