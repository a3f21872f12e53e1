/*
 * Shows a list of BooleanSettingItem rows as radio buttons, each with its title string resource
 * and its checked flag. selectItem checks the chosen row, clears every other row, calls the
 * listener and asks the list to redraw. getView reads the flags back when rows are rebuilt. The
 * items list is held by reference, so its checked flags are the only selection state.
 */
package ui_Controller.UI_Setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

import GeneralFunction.display.DensityUtil;
import ui_Controller.UI_Setting.items.base.BooleanSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;

public class RadioSettingsAdapter extends BaseAdapter {
    public interface OnRadioSelectedListener {
        void onSelected(int position);
    }

    private class RadioViewHolder {
        TextView titleView;
        RadioButton radioButton;
    }

    private Context context;
    private ArrayList<SettingItem> items;
    /**
     * Optional; while it is null, selectItem still changes the checked flags but reports nothing.
     */
    private RadioSettingsAdapter.OnRadioSelectedListener listener = null;

    public RadioSettingsAdapter(Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so the tag read next is always the holder buildView
        // just attached.
        View view = buildView(i);
        RadioViewHolder viewHolder = (RadioViewHolder) view.getTag();
        // Every item must be a BooleanSettingItem; a failed cast here throws.
        viewHolder.radioButton.setChecked(((BooleanSettingItem) items.get(i)).isChecked());
        return view;
    }

    private View buildView(int position) {
        RadioViewHolder viewHolder = new RadioViewHolder();

        View itemView = LayoutInflater.from(context).inflate(R.layout.settings_radio_item, null);
        viewHolder.titleView = itemView.findViewById(R.id.TV_settings_radio_item_title);
        viewHolder.titleView.setText(context.getString(items.get(position).getValue()));
        viewHolder.titleView.setTextSize(DensityUtil.getTextSize(context,16));
        viewHolder.titleView.setTextColor(context.getColor(R.color.setting_title_enable));

        viewHolder.radioButton = itemView.findViewById(R.id.RB_settings_radio_item_radio);
        viewHolder.radioButton.setChecked(((BooleanSettingItem)items.get(position)).isChecked());

        itemView.setTag(viewHolder);
        return itemView;
    }

    public void selectItem(int index, View view, ViewGroup parent) {
        for (int i = 0; i < getCount(); ++i) {
            // The listener runs inside the loop, so rows after index still hold their old flag
            // when it fires; an index outside 0..getCount()-1 clears all rows and never calls it.
            if (i == index) {
                ((BooleanSettingItem)items.get(i)).setChecked (true);
                if (listener != null) listener.onSelected(index);
            } else {
                ((BooleanSettingItem)items.get(i)).setChecked (false);
            }
        }
        // Redraws the list so each row's radio button picks up the new flags.
        notifyDataSetChanged();
    }

    /** 항목 선택 이벤트(onSelected)를 받기 위한 리스너 설정용 함수 */
    public void setListener(RadioSettingsAdapter.OnRadioSelectedListener newListener) {
        listener = newListener;
    }
}
