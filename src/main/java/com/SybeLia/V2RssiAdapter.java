/*
 * Shows RSSI readings in a RecyclerView, one row per string entry of the form timestamp&value.
 * Each bind splits the entry and formats the millisecond timestamp as a local date-time with
 * milliseconds. It then shows the value text beside that time. updateData swaps the backing list
 * and redraws every row.
 */
package com.SybeLia;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class V2RssiAdapter extends RecyclerView.Adapter<V2RssiAdapter.RssiViewHolder>  {

    private Context mContext;
    private ArrayList<String> mRssiList;

    public V2RssiAdapter(Context context, ArrayList list) {
        this.mContext = context;
        this.mRssiList = list;
    }

    public void updateData(ArrayList list) {
        this.mRssiList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RssiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_item_rssi, parent, false);
        return new RssiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RssiViewHolder holder, int position) {
        // entry format: timestamp&rssi
        String rssiInfo = mRssiList.get(position);
        // For 12345&-60, parts becomes [12345, -60]; an entry without & leaves only one part, and
        // parts[1] below then throws.
        String[] parts = rssiInfo.split("&");
        Log.e("qob", rssiInfo+" "+parts);
        // parts[0] must be a decimal long counting milliseconds since the epoch, or parseLong
        // throws NumberFormatException.
        long timestamp = Long.parseLong(parts[0]);
        // A new formatter is created on each bind, and it uses the device's default time zone and
        // locale.
        SimpleDateFormat tRunningTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String tStartString = tRunningTimeFormat.format(new Date(timestamp));  //时间戳转日期
        holder.itemStartTimeTv.setText(tStartString);
        // The text after the first &, up to any further &, is shown unchanged.
        holder.itemRssiTv.setText(parts[1]);

    }

    @Override
    public int getItemCount() {
        // The count reads the current list, so updateData must be given a non-null list.
        return mRssiList.size();
    }

    public class RssiViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout itemBgLL;
        public TextView itemStartTimeTv;
        public TextView itemRssiTv;

        public RssiViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBgLL = itemView.findViewById(R.id.rl_rssi_item);
            itemStartTimeTv = itemView.findViewById(R.id.tv_item_rssi_time);
            itemRssiTv = itemView.findViewById(R.id.tv_item_rssi_value);
        }
    }
}
