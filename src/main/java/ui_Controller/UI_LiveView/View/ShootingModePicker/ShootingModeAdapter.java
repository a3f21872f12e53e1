/*
 * Supplies the mode picker's items, showing each list entry as an icon drawable in an inflated
 * item view. Tapping an enabled item asks the RecyclerView to smooth-scroll to it, which
 * PickerLayoutManager turns into focus and scroll reports. setEnabled redraws all items, at half
 * opacity when disabled.
 */
package ui_Controller.UI_LiveView.View.ShootingModePicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.abilitycorp.SeaLife.R;

import java.util.List;

public class ShootingModeAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<Integer> items;
    /**
     * Read at bind time, so changing it needs the rebind that setEnabled triggers.
     */
    private boolean enabled=true;

    private RecyclerView recyclerView;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder,position);
    }

    public ShootingModeAdapter(Context context, List<Integer>itemList,RecyclerView recyclerView){
        this.context=context;
        this.items=itemList;
        this.recyclerView=recyclerView;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType){
        View itemView= LayoutInflater.from(context).inflate(R.layout.shooting_mode_item,parent,false);
        return new ItemHolder(itemView);
    }


    public void bindItem(final ItemHolder holder, final int position){
        // Each entry is used as a drawable resource id.
        holder.iconView.setImageResource(items.get(position));
        if(enabled) {
            holder.iconView.setAlpha(1f);
            // The position is captured when bound; the rebind after notifyDataSetChanged refreshes
            // it.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerView!=null) {
                        // This reaches PickerLayoutManager.smoothScrollToPosition, which may call
                        // onScrollDone.
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            });
        }
        else {
            // Disabled items get half alpha and no new click listener.
            holder.iconView.setAlpha(0.5f);
        }
    }

    public void setEnabled(boolean enable){
        this.enabled=enable;
        // Rebinds every item so the new alpha and click behaviour apply at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    protected class ItemHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        public ItemHolder(View itemView) {
            super(itemView);
            // Looks up the icon by R.id.pickerIcon within the inflated item layout.
            iconView=(ImageView)itemView.findViewById(R.id.pickerIcon);
        }
    }
}
