/*
 * Lists command entries in a RecyclerView, showing each CmdBean's description in its row. A tap on
 * a row is forwarded to ICommandItemClick with the position, the command's code and its
 * description. updateDataList swaps in a new list and redraws every row.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Bean.CmdBean;
import com.evverix.ecar.R;

import java.util.List;

public class V2CmdAdapter extends RecyclerView.Adapter<V2CmdAdapter.CmdViewHolder> {

    private Context mContext;

    private List<CmdBean> cmdBeanList;

    private ICommandItemClick itemClick;

    public V2CmdAdapter(Context context, List<CmdBean> cmdBeans, ICommandItemClick itemClick) {
        this.mContext = context;
        this.cmdBeanList = cmdBeans;
        this.itemClick = itemClick;
    }

    /**
     * Only the reference is stored, so later changes the caller makes to the same list appear on
     * the next redraw.
     */
    public void updateDataList(List<CmdBean> cmdBeans) {
        this.cmdBeanList = cmdBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public CmdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.v2_item_cmdcontrol, parent, false);
        return new CmdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CmdViewHolder holder, int position) {
        holder.itemTitleTv.setText(cmdBeanList.get(position).description);
        // The code and description are looked up when the tap happens, at the position captured
        // during this bind, so they come from whatever list the adapter holds at that moment.
        holder.itemBgLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.commandItemOnClick(position,cmdBeanList.get(position).code,cmdBeanList.get(position).description);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.cmdBeanList.size();
    }

    public class CmdViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemIconIv;
        public LinearLayout itemBgLL;
        public TextView itemTitleTv;
        public CmdViewHolder(View view) {
            super(view);
            itemBgLL = view.findViewById(R.id.rl_cmd_item);
            itemTitleTv = view.findViewById(R.id.tv_cmd_item_title);
        }
    }

    /**
     * Required by the adapter: onClick calls it without a null check, so the constructor must
     * receive an implementation.
     */
    public interface ICommandItemClick {
        void commandItemOnClick(int position, String code, String description);
    }
}
