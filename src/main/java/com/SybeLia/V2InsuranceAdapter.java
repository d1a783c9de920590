/*
 * Shows insurance records in a RecyclerView, one row per record, each inflated from the insurance
 * item layout. Each bind fills in the device, contact, frame and phone text, then derives a status
 * line from payState and status. Tapping a row opens either the insurance detail screen or the
 * payment screen and passes the record along as an intent extra. updateData swaps the backing list
 * and redraws every row.
 */
package com.SybeLia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.InsuranceInfoBean;
import com.SylaLia.QiInsuranceInfoActivity;
import com.SylaLia.QiInsurancePayActivity;
import com.RalveTra.StringUtil;
import com.evverix.ecar.R;

import java.util.List;

public class V2InsuranceAdapter extends RecyclerView.Adapter<V2InsuranceAdapter.InsuranceViewHolder> {

    private Context mContext;
    /**
     * The list is held by reference, and every count and bind reads it directly, so it must be
     * non-null before the RecyclerView asks for items.
     */
    private List<InsuranceInfoBean> mInsuranceList;

    public V2InsuranceAdapter(Context context, List<InsuranceInfoBean> list) {
        this.mContext = context;
        this.mInsuranceList = list;
    }

    /**
     * Replaces the list reference without copying it, then forces a full rebind; later changes to
     * the passed list appear only after another notify.
     */
    public void updateData(List list) {
        this.mInsuranceList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InsuranceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_item_insurance, parent, false);
        return new InsuranceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InsuranceViewHolder holder, int position) {
        // RecyclerView supplies a position within 0 to getItemCount()-1 of the current list.
        InsuranceInfoBean tInfoBean = mInsuranceList.get(position);
        holder.itemDeviceNoTv.setText("设备号: " + tInfoBean.imei);
        holder.itemDeviceContactTv.setText("联系人： " + tInfoBean.name);
        holder.itemDeviceCarNoTv.setText("车架号: " + tInfoBean.frameNo);
        holder.itemDeviceTelTv.setText("电话: " + tInfoBean.phone);

        // payState 0 and 2 get fixed labels; every other value falls to the paid branch, where
        // status 1 means pending review.
        if (tInfoBean.payState == 0) {
            //未支付
            holder.itemDeviceTimeTv.setText("未支付");
        } else if (tInfoBean.payState == 2) {
            //支付失败
            holder.itemDeviceTimeTv.setText("支付失败");
        } else {
            //支付成功
            if (tInfoBean.status == 1) {
                // Red marks the pending-review state; the other paid case sets the text to black.
                holder.itemDeviceTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_red));
                holder.itemDeviceTimeTv.setText("待审核");
            } else {
                holder.itemDeviceTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_black));
                // The service time is shown only when effectiveTime is above 0; otherwise the text is cleared.
                if (tInfoBean.effectiveTime > 0) {

                    // Both times go through the same formatter and are joined by 至, which gives
                    // the form start至end.
                    holder.itemDeviceTimeTv.setText("服务时间: " + StringUtil.timeFormatPayWithLongValue(tInfoBean.effectiveTime) + "至" + StringUtil.timeFormatPayWithLongValue(tInfoBean.expireTime));
                } else {
                    holder.itemDeviceTimeTv.setText("");
                }
            }

        }

        // The listener captures the record from this bind, so a recycled row registers a new
        // listener with its new record on each bind.
        holder.itemBgLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only payState 1 opens the detail screen; any other value, including 0 and 2,
                // opens the payment screen.
                if (tInfoBean.payState == 1) {
                    //已支付
                    Intent intent = new Intent(mContext, QiInsuranceInfoActivity.class);
                    // Both screens receive the record under the same key, so the receiving side
                    // must read it with this exact string.
                    intent.putExtra("keyInsuranceInfo", tInfoBean);
                    mContext.startActivity(intent);
                } else {

                    Intent intent = new Intent(mContext, QiInsurancePayActivity.class);
                    intent.putExtra("keyInsuranceInfo", tInfoBean);
                    mContext.startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the current list size; a null list would throw here.
        return mInsuranceList.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding avoids repeated lookups.
     */
    public class InsuranceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemBgLL;
        public TextView itemDeviceNoTv;
        public TextView itemDeviceContactTv;
        public TextView itemDeviceCarNoTv;
        public TextView itemDeviceTelTv;
        public TextView itemDeviceTimeTv;

        public InsuranceViewHolder(@NonNull View itemView) {
            super(itemView);

            // These IDs must exist in the v2_item_insurance layout; otherwise findViewById returns
            // null and binding throws.
            itemBgLL = itemView.findViewById(R.id.ll_item_device_view);
            itemDeviceNoTv = itemView.findViewById(R.id.tv_device_NO);

            itemDeviceContactTv = itemView.findViewById(R.id.tv_device_contact);
            itemDeviceCarNoTv = itemView.findViewById(R.id.tv_device_carNO);
            itemDeviceTelTv = itemView.findViewById(R.id.tv_device_tel);
            itemDeviceTimeTv = itemView.findViewById(R.id.tv_device_serviceTime);
        }
    }
}
