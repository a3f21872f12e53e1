/*
 * Builds the main settings list, inflating one layout per item according to its type code and
 * filling in the title, detail text, arrow, hint or switch from the SettingItem. Greying out
 * depends on two inputs together: featureEnabled, read from PlayerSettings once when the adapter
 * is created, and each item's isVisible flag. The title color, detail color and switch enabled
 * state all use that same test. Switch toggles go through one cached SwitchCheckListener per item,
 * which writes 1 or 0 back into the item and forwards the setting id and new state to a single
 * static OnSettingChangedListener shared by every adapter instance.
 */
package ui_Controller.UI_Setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import GeneralFunction.display.DensityUtil;
import ui_Controller.UI_Setting.items.base.ChoiceSettingItem;
import ui_Controller.UI_Setting.items.base.SettingItem;
import ui_Controller.UI_Setting.items.base.TextSettingItem;
import ui_Controller.UI_Setting.items.PresetSetting;
import ui_Controller.state.PlayerSettings;

/**
 * 설정 > 메인 : 설정 항목 리스트를 보여주기 위한 어댑터
 * 다양한 아이템 형식을 지원하며 활성화/비활성화 기능을 제공
 * */

public class SettingsAdapter extends BaseAdapter {

    /** 스위치 항목의 값이 변경됐을 때 호출되는 이벤트 함수를 정의한 인터페이스 */
    public interface OnSettingChangedListener {
        /**
         * settingId is the toggled item's getSettingId() and check is the switch's new state.
         */
        void onChanged(int settingId, boolean check);
    }

    /** 항목별로 다른 xml파일을 불러와 그 안의 view들을 담아두기 위한 자료형 */
    private class SettingViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView detailView;
        ImageView hintView;
        ImageView arrowView;
        Switch switchView;
    }

    private Context context;
    private ArrayList<SettingItem> items;

    /** OnSettingChangedListener 인터페이스 변수 */
    private static SettingsAdapter.OnSettingChangedListener listener;

    /** 현재 활성화 상태 */
    private boolean featureEnabled = PlayerSettings.getInstance().isEnabled();

    /**
     * Title and detail text size, computed once in the constructor from 16 through DensityUtil and
     * applied to every row.
     */
    private float textSize = 0;

    public SettingsAdapter (Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
        textSize = DensityUtil.getTextSize(context, 16);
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
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type code that buildView switches on.
        return items.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row; convertView is not reused, so no row carries state from
        // an item shown before.
        return buildView(position);
    }

    /** 각 항목의 type은 Detail(0), Switch(1), Next(2), Normal(3), Text(5)으로 나뉨
     * SettingViewHolder에 값을 입력 후 xml의 변수들에 값을 set함
     * 프리셋 항목은 PresetSetting 상태에 따라 제목 색과 클릭 여부가 정해지며
     * featureEnabled가 false이고 항목도 비활성이면
     * 비활성 색으로 표시하고 switch는 누를 수 없도록 함.
     * */
    private View buildView(int position) {
        SettingViewHolder viewHolder = new SettingViewHolder();
        View itemView = null;
        // Stays true for every row except the type 0 row with setting id 11, where it takes the
        // value of PresetSetting.isSpecialModel().
        boolean check = true;

        switch (items.get(position).getType()) {
            case 0:     // 상세 값 표시 항목
                if ( items.get(position).getSettingId() == 11 /* 프리셋 항목의 id값*/)
                    check = PresetSetting.isSpecialModel();
                itemView = LayoutInflater.from(context).inflate(
                        R.layout.settings_detail_item_icon, null);

                viewHolder.iconView = itemView.findViewById(R.id.IV_settings_detail_item_icon);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.titleView = itemView.findViewById(R.id.TV_settings_detail_item_title);
                viewHolder.titleView.setText(context.getString(items.get(position).getValue()));

                // When check is false the title takes the disable color whatever featureEnabled
                // is, while the detail text still follows getDetailColor.
                if(check) viewHolder.titleView.setTextColor(context.getColor( getTitleColor(position) ));
                else viewHolder.titleView.setTextColor(context.getColor( R.color.setting_title_disable ));

                viewHolder.titleView.setTextSize(textSize);

                viewHolder.detailView = itemView.findViewById(R.id.TV_settings_detail_item_detail);
                // Type 0 rows must be ChoiceSettingItem; the detail shows the string resource of
                // the choice that currently matches.
                viewHolder.detailView.setText(context.getString((((ChoiceSettingItem)items.get(position)).getMatchedValue())));
                viewHolder.detailView.setTextColor(context.getColor(getDetailColor(position)));
                viewHolder.detailView.setTextSize(textSize);

                viewHolder.arrowView = itemView.findViewById(R.id.IV_settings_detail_item_nextArrow);
                viewHolder.arrowView.setImageResource(R.drawable.setup_arrow);

                // A row view marked clickable consumes the touch itself, so in a ListView the item
                // click is delivered only when check is true; for the preset row on a model where
                // isSpecialModel() is false, the row swallows the click.
                itemView.setClickable(!check);
                break;
            case 1: // 스위치 항목
                itemView = LayoutInflater.from(context).inflate(R.layout.settings_switch_item_icon, null);

                viewHolder.iconView = itemView.findViewById(R.id.IV_settings_switch_item_icon);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.switchView = itemView.findViewById(R.id.SW_settings_switch_item_title);
                viewHolder.switchView.setText(context.getString(items.get(position).getValue()));
                viewHolder.switchView.setTextColor(context.getColor(getTitleColor(position)));
                viewHolder.switchView.setTextSize(textSize);
                // setChecked runs before any listener is attached to this newly inflated switch,
                // so restoring the state does not fire onCheckedChanged.
                viewHolder.switchView.setChecked(isOn(items.get(position).getSelectedValue()));
                // The cache hands back the same listener object for the same item each time a row
                // is rebuilt.
                viewHolder.switchView.setOnCheckedChangeListener(SwitchCheckListener.forItem(items.get(position)));

                // Same test as getTitleColor, so a greyed title always sits on a disabled switch;
                // featureEnabled false with isVisible false disables it, and featureEnabled true
                // enables every switch.
                if (!featureEnabled && !items.get(position).isVisible()) {
                    viewHolder.switchView.setEnabled(false);
                } else {
                    viewHolder.switchView.setEnabled(true);
                }
                break;
            case 2: // 다음 화면 이동 항목
                itemView = LayoutInflater.from(context).inflate(R.layout.settings_next_item_icon, null);

                viewHolder.iconView = itemView.findViewById(R.id.IV_settings_next_item_icon);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.titleView = itemView.findViewById(R.id.TV_settings_next_item_title);
                viewHolder.titleView.setText(context.getString(items.get(position).getValue()));
                viewHolder.titleView.setTextColor(context.getColor(getTitleColor(position)));
                viewHolder.titleView.setTextSize(textSize);

                // The arrow is looked up, but its image is left as the layout defines it.
                viewHolder.arrowView = itemView.findViewById(R.id.IV_settings_next_item_nextArrow);
                break;
            case 3: // 일반 항목
                itemView = LayoutInflater.from(context).inflate(R.layout.settings_normal_item_icon, null);

                viewHolder.iconView = itemView.findViewById(R.id.IV_settings_normal_item_icon);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.titleView = itemView.findViewById(R.id.TV_settings_normal_item_title);
                viewHolder.titleView.setText(context.getString(items.get(position).getValue()));
                viewHolder.titleView.setTextSize(textSize);
                viewHolder.titleView.setTextColor(context.getColor(getTitleColor(position)));
                break;
            /** TextSettingItem - 상태 텍스트를 표시하는 항목 */
            case 5:
                // Reuses the type 0 layout but shows free text from TextSettingItem instead of a
                // choice, adds the hint icon and hides the arrow.
                itemView = LayoutInflater.from(context).inflate(R.layout.settings_detail_item_icon, null);
                viewHolder.iconView = itemView.findViewById(R.id.IV_settings_detail_item_icon);
                viewHolder.iconView.setVisibility(View.GONE);

                viewHolder.titleView = itemView.findViewById(R.id.TV_settings_detail_item_title);
                viewHolder.titleView.setText(context.getString(items.get(position).getValue()));
                viewHolder.titleView.setTextColor(context.getColor(getTitleColor(position)));
                viewHolder.titleView.setTextSize(textSize);

                viewHolder.detailView = itemView.findViewById(R.id.TV_settings_detail_item_detail);
                viewHolder.detailView.setText(((TextSettingItem)items.get(position)).getText());
                viewHolder.detailView.setTextColor(context.getColor(getDetailColor(position)));
                viewHolder.detailView.setTextSize(textSize);
                // Leaves 16 dp, converted to pixels, at the right edge of the detail text.
                viewHolder.detailView.setPadding(0, 0, DensityUtil.dpToPx(context,16.0F), 0);

                viewHolder.hintView = itemView.findViewById(R.id.IV_settings_detail_item_hint);
                viewHolder.hintView.setImageResource(R.drawable.setting_hint_new);
                /** TextSettingItem의 active 값이 true면 힌트 아이콘을 표시,
                 * false면 힌트를 숨기고 item의 title 텍스트의 색을 비활성 색상으로 변경 */
                if (((TextSettingItem) items.get(position)).isActive()) {
                    viewHolder.hintView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hintView.setVisibility(View.GONE);
                    viewHolder.titleView.setTextColor(context.getColor(R.color.setting_title_disable));
                }

                viewHolder.arrowView = itemView.findViewById(R.id.IV_settings_detail_item_nextArrow);
                viewHolder.arrowView.setVisibility(View.GONE);
                break;
        }

        // Only types 0, 1, 2, 3 and 5 assign itemView, so the list must hold only those types.
        itemView.setTag(viewHolder);
        return  itemView;
    }


    /** featureEnabled가 false이고 항목도 비활성이면 disable 색을, 아니면 enable 색을 반환하는 함수들 */
    private int getTitleColor(int position) {
        // Example: with featureEnabled true, every row gets the enable color; with featureEnabled
        // false, only rows whose isVisible() is false get the disable color.
        if (!featureEnabled && !items.get(position).isVisible()) return  R.color.setting_title_disable;
        else return R.color.setting_title_enable;
    }
    private int getDetailColor(int position) {
        // Detail text uses the setting_text pair of colors under the same condition.
        if (!featureEnabled && !items.get(position).isVisible())  return R.color.setting_text_disable;
        else return R.color.setting_text_enable;
    }

    /** 선택 값이 2면 켜진 상태 */
    private Boolean isOn(int id) {
        // Only the value 2 counts as on, as the camera reports it; the 1 or 0 that onCheckedChanged
        // stores is replaced at once by the presenter's onToggleChanged with 2 or 1.
        if (id == 2) return true;
        else return false;
    }

    public void refresh() {
        // Rebuilds every row from the items' current values; featureEnabled keeps the value read
        // at construction.
        notifyDataSetChanged();
    }

    /** 스위치 값 변경 이벤트(onChanged)를 받기 위한 리스너 설정용 함수 */
    public void setListener(SettingsAdapter.OnSettingChangedListener newListener) {
        // Stored in a static field, so setting it on one adapter replaces the listener used by the
        // switches of every instance; it must be set before any switch is toggled.
        listener = newListener;
    }

    /** 스위치 값 변경 이벤트 핸들러 (항목별로 하나씩 캐시) */
    private static class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        private SettingItem item;

        /**
         * Static and never cleared, so entries live as long as the process; lookups use the item's
         * equals and hashCode.
         */
        private static Map<SettingItem, SwitchCheckListener> cache = new HashMap<>();

        private SwitchCheckListener(SettingItem item) {
            this.item = item;
        }

        public static SwitchCheckListener forItem(SettingItem item) {
            SwitchCheckListener listener = cache.get(item);
            if (listener == null) {
                listener = new SwitchCheckListener(item);
                cache.put(item, listener);
            }
            return  listener;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
            // Stores 1 for on and 0 for off, not the 2 that isOn reads as on.
            item.setSelectedValue(on == true ? 1 : 0);
            // Calls the adapter-wide static listener, not one tied to the adapter that built this
            // row.
            listener.onChanged(item.getSettingId(), on);
        }
    }
}
