/*
 * Binds each AlarmBean of a list to one row: the bean supplies the icon resource, the subtitle
 * (built with the context), the formatted time and the content text. The list the screen passes in
 * is held, not copied, so updateData grows the caller's own list, and a null list shows no rows.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.AlarmBean;
import com.evverix.ecar.R;

import java.util.List;

/**
 * Alarm list rows: type icon and text, time and content, as AlarmBean formats them.
 */
public class V2AlarmAdapter extends RecyclerView.Adapter<V2AlarmAdapter.AlarmViewHolder> {

    /**
     * Used both to inflate rows and to build each bean's subtitle text.
     */
    private Context mContext;
    private List<AlarmBean> mAlarmList;

    public V2AlarmAdapter(Context context, List<AlarmBean> list) {
        this.mContext = context;
        this.mAlarmList = list;
    }

    /**
     * Appends a page to the list the screen handed in and rebinds all rows. A refresh clears that
     * list first.
     */
    public void updateData(List<AlarmBean> list) {
        // addAll goes into the screen's list itself; notifyDataSetChanged then rebinds every row,
        // not just the appended range.
        this.mAlarmList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_v2_alarm, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        // The position is always below getItemCount, so it indexes mAlarmList within range.
        AlarmBean alarmBean = mAlarmList.get(position);
        holder.itemIconIv.setImageResource(alarmBean.getImageId());
        holder.itemTypeTv.setText(alarmBean.getAlarmSubTitle(mContext));
        holder.itemTimeTv.setText(alarmBean.getAlarmTimeStrng());
        holder.itemContentTv.setText(alarmBean.alarmContent);
    }

    @Override
    public int getItemCount() {
        return mAlarmList == null ? 0 : mAlarmList.size();
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder {

        public ImageView itemIconIv;
        public TextView itemTypeTv;
        public TextView itemTimeTv;
        public TextView itemContentTv;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            // All four views come from item_v2_alarm and are looked up once here, so binding a
            // reused row does no tree search.
            itemIconIv = itemView.findViewById(R.id.iv_alarm_icon);
            itemTypeTv = itemView.findViewById(R.id.tv_alarm_type);
            itemTimeTv = itemView.findViewById(R.id.tv_alarm_time);
            itemContentTv = itemView.findViewById(R.id.tv_alarm_content);
        }
    }
}
