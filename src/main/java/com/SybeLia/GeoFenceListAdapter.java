/*
 * Shows geofences in a RecyclerView, one row per FenceBean. Each row gets the fence name, plus an
 * icon and a caption picked from the fence's inOut mode and carrying its shapeScope radius in
 * meters. Tapping the row's more-option view reports the bound position and the fence id through
 * IFenceItemClick, and the caller decides what follows. updateListView replaces the list and
 * redraws all rows.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Bean.FenceBean;
import com.evverix.ecar.R;

import java.util.List;

public class GeoFenceListAdapter extends RecyclerView.Adapter<GeoFenceListAdapter.FenceViewHolder> {
    private Context mContext;
    private IFenceItemClick iFenceItemClick;

    /**
     * getItemCount reads size() directly, so this must hold a list before the adapter is attached
     * to a view.
     */
    private List<FenceBean> list = null;

    public GeoFenceListAdapter(Context context, List<FenceBean> list, IFenceItemClick iFenceItemClick) {
        this.mContext = context;
        this.list = list;
        this.iFenceItemClick = iFenceItemClick;
    }

    public void updateListView(List<FenceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.geofence_list_item_view, parent, false);
        return new FenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FenceViewHolder holder, final int position) {
        final FenceBean tFenceBean = list.get(position);
        holder.itemTitleTv.setText(tFenceBean.fenceName);
        // inOut 1 selects the entry-alarm icon and caption and 2 the exit-alarm pair. Any other
        // value, including 0, falls through to the combined entry-and-exit pair. For example,
        // inOut 2 with shapeScope 500 shows the exit caption with radius 500.
        if (tFenceBean.inOut == 1) {
            holder.itemIconIv.setImageResource(R.mipmap.gps_fence_in);
            holder.itemDetailTv.setText("进围栏报警  半径 " + tFenceBean.shapeScope + "米");
        } else if (tFenceBean.inOut == 2) {
            holder.itemIconIv.setImageResource(R.mipmap.gps_fence_out);
            holder.itemDetailTv.setText("出围栏报警  半径 " + tFenceBean.shapeScope + "米");
        } else {
            holder.itemIconIv.setImageResource(R.mipmap.gps_fence_inout);
            holder.itemDetailTv.setText("进出围栏报警  半径 " + tFenceBean.shapeScope + "米");
        }
        // A fresh listener is set on every bind, capturing this row's position and fence id, so a
        // recycled holder never reports the fence it showed before.
        holder.itemMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one the tap does nothing.
                if (iFenceItemClick != null) {
                    iFenceItemClick.fenceItemDeleteOnClick(position, tFenceBean.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FenceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemBgRl;
        public ImageView itemIconIv;
        public TextView itemTitleTv;
        public TextView itemDetailTv;
        public TextView itemMoreOption;

        public FenceViewHolder(View view) {
            super(view);
            itemBgRl = view.findViewById(R.id.rl_item_device_view);
            itemIconIv = view.findViewById(R.id.iv_item_device);
            itemTitleTv = view.findViewById(R.id.tv_add_device_title);
            itemDetailTv = view.findViewById(R.id.tv_item_detail);
            itemMoreOption = view.findViewById(R.id.tv_item_more);
        }
    }


    /**
     * Although named for deletion, the adapter only forwards the position and the fence id; the
     * implementer performs any removal.
     */
    public interface IFenceItemClick {
        void fenceItemDeleteOnClick(int position, int id);
    }
}
