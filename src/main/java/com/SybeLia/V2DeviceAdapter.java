/*
 * Drives the device list. Adapter row 0 is a fixed entry for binding a new vehicle, and each later
 * row p shows element p-1 of mDeviceList, which holds DeviceBean objects and at most one native
 * express ad, placed at index 0. getItemViewType and onCreateViewHolder choose between the device
 * and ad layouts. onBindViewHolder fills device rows with name, IMEI/VIN, online state and
 * service-expiry text, and marks the device whose IMEI equals the number stored in
 * SharedPreferencesUtils. Row taps go to OnItemClickListener, while the right-hand area opens
 * V2DevcieInfoActivity only for that selected device.
 */
package com.SybeLia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.Bean.DeviceBean;
import com.SylaLia.V2DevcieInfoActivity;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.StringUtil;
import com.evverix.ecar.R;

import java.util.List;

public class V2DeviceAdapter extends RecyclerView.Adapter<V2DeviceAdapter.DeviceViewHolder> {

    private Context mContext;


    /**
     * Raw Object list so that ads and devices share one sequence. Adapter position p maps to index
     * p-1 because position 0 is the add row. It must be non-null, and mutable for the ad insert
     * and remove methods.
     */
    private List<Object> mDeviceList;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list by reference, so addADViewToPosition and removeADView change that
     * same list in place.
     */
    public V2DeviceAdapter(Context context, List deviceBeans) {
        this.mContext = context;
        this.mDeviceList = deviceBeans;
    }

    public void updateData(List deviceBeans) {
        this.mDeviceList = deviceBeans;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the ad at index 0. If an ad already sits there it is swapped in place; otherwise the
     * ad is inserted ahead of all devices and every row is redrawn. Example: with two devices,
     * inserting makes the size 3 and getItemCount 4, and the devices move to rows 2 and 3.
     */
    public void addADViewToPosition(ADJgNativeAdInfo tADJgNativeExpressAdInfo) {
        if (!mDeviceList.isEmpty() && mDeviceList.get(0) instanceof ADJgNativeAdInfo) {
            mDeviceList.set(0, tADJgNativeExpressAdInfo);
        } else {
            mDeviceList.add(0, tADJgNativeExpressAdInfo);
            notifyDataSetChanged();
        }
    }


    /**
     * Removes index 0, the slot addADViewToPosition fills, and redraws. It should be called only
     * while an ad is there, since otherwise the first device is removed.
     */
    public void removeADView() {
        mDeviceList.remove(0);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add row and uses the device layout.
        if (position == 0)
            return 0;
        // Other rows look one index back in the list; an ADJgNativeAdInfo there yields type 1, the
        // ad layout.
        if (mDeviceList.get(position - 1) instanceof ADJgNativeAdInfo) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 inflates the device row and any other type the ad row. Both feed the same holder
        // class, whose lookups return null for views the inflated layout lacks.
        if (viewType == 0) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.v2_item_device, parent, false);
        } else {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_express_ad, parent, false);
        }
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        // Add row: it shows fixed texts and hides the status, option and expiry views, which a
        // recycled device holder may have left visible.
        if (position == 0) {
            //Device Add Device View
            holder.itemBgRl.setBackgroundResource(R.drawable.v2_device_item_bg_shape);
            holder.itemIconIv.setImageResource(R.mipmap.v2_device_scan);
            holder.itemTitleTv.setText("绑定新车辆");
            holder.itemDetailTv.setText("扫一扫即可绑定，绑定后可以随时查看");
            holder.itemBatteryIv.setVisibility(View.GONE);
            holder.itemMoreOption.setVisibility(View.GONE);
            holder.itemRightOption.setVisibility(View.GONE);
            holder.itemEndTimeTv.setVisibility(View.GONE);
            holder.itemOnlineStateTv.setVisibility(View.GONE);

        } else if (position == 1) {
            Object o = mDeviceList.get(0);
            if (o instanceof ADJgNativeAdInfo) {
                ADJgNativeExpressAdInfo adJgNativeExpressAdInfo = (ADJgNativeExpressAdInfo) o;
                // A released ad is skipped and its container is left untouched. Otherwise the
                // express view is fetched, added to the container at full width and wrap height,
                // and rendered.
                if (!ADJgAdUtil.adInfoIsRelease(adJgNativeExpressAdInfo)) {
                    View adView = adJgNativeExpressAdInfo.getNativeExpressAdView(holder.container);
                    ADJgViewUtil.addAdViewToAdContainer(holder.container, adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    adJgNativeExpressAdInfo.render(holder.container);
                }
            } else {
                // From here the device branch applies the same rules as the general branch below,
                // reading index 0.
                DeviceBean tDeviceBean = (DeviceBean) o;
                holder.itemIconIv.setImageResource(R.mipmap.v2_device_icon_01);
                holder.itemTitleTv.setText(tDeviceBean.deviceName);
                // Model codes 35, 41 and 46 hide the online label. Any other model shows the
                // online text when onlineState is 1 and the offline text otherwise.
                if (tDeviceBean.deviceModel == 35 ||
                        tDeviceBean.deviceModel == 41 ||
                        tDeviceBean.deviceModel == 46
                ) {
                    holder.itemOnlineStateTv.setVisibility(View.GONE);
                } else {
                    holder.itemOnlineStateTv.setVisibility(View.VISIBLE);
                    if (tDeviceBean.onlineState == 1) {
                        holder.itemOnlineStateTv.setText("在线");
                    } else {
                        holder.itemOnlineStateTv.setText("离线");
                    }
                }
                // The detail line shows the IMEI, with the VIN appended in parentheses when it is
                // not null.
                if (tDeviceBean.vinNo != null) {
                    holder.itemDetailTv.setText(tDeviceBean.imei + " (车架号:" + tDeviceBean.vinNo + ")");
                } else {
                    holder.itemDetailTv.setText(tDeviceBean.imei);
                }
                // serviceEndTime is in Unix seconds and is compared with the clock converted from
                // milliseconds. A value of 0 means no date and hides the label.
                if (tDeviceBean.serviceEndTime == 0) {
                    holder.itemEndTimeTv.setVisibility(View.GONE);
                } else {
                    holder.itemEndTimeTv.setVisibility(View.VISIBLE);
                    if (tDeviceBean.serviceEndTime < System.currentTimeMillis() / 1000) {
                        holder.itemEndTimeTv.setText("您的服务已到期,如需继续使用,请前往充值.");
                        holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_red));

                    } else {
                        // Seconds remaining. Below 30 days (2,592,000 s), the red warning shows
                        // whole days, truncated: 129,600 s left shows 1 day, and anything under
                        // 86,400 s shows 0. At 30 days or more, the formatted end date is shown in
                        // gray.
                        long lostDays = tDeviceBean.serviceEndTime - System.currentTimeMillis() / 1000;
                        if (lostDays < 30 * 24 * 60 * 60) {
                            long days = lostDays / (60 * 60 * 24);
                            holder.itemEndTimeTv.setText(String.format("你的车辆将于%d天后到期,未避免影响您的正常使用，请及时前往充值.", days));
                            holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_red));
                        } else {
                            holder.itemEndTimeTv.setText("服务到期时间: " + StringUtil.timeFormatPayWithLongValue(tDeviceBean.serviceEndTime));
                            holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.Color_Gray_Best));
                        }
                    }
                }
                holder.itemBatteryIv.setVisibility(View.GONE);
                holder.itemMoreOption.setVisibility(View.VISIBLE);
                holder.itemRightOption.setVisibility(View.VISIBLE);

                // The stored device number marks the current device. A match draws the selected
                // background and also saves this device's end time, so binding has a preference
                // side effect.
                String selectImei = SharedPreferencesUtils.getDeviceNumber();
                if (selectImei != null && selectImei.length() > 0 && selectImei.equals(tDeviceBean.imei)) {
                    SharedPreferencesUtils.saveDeviceServiceEndTime(mContext, tDeviceBean.serviceEndTime);
                    holder.itemBgRl.setBackgroundResource(R.drawable.v2_device_item_bg_shape_select);
                } else {
                    holder.itemBgRl.setBackgroundResource(R.drawable.v2_device_item_bg_shape);
                }
            }
        } else {
            // Rows from 2 on read list index position-1 and treat it as a DeviceBean; ads are
            // placed only at index 0.
            Log.e("qob", mDeviceList.size() + "");
            DeviceBean tDeviceBean = (DeviceBean) mDeviceList.get(position - 1);
            holder.itemIconIv.setImageResource(R.mipmap.v2_device_icon_01);
            holder.itemTitleTv.setText(tDeviceBean.deviceName);
            if (tDeviceBean.vinNo != null) {
                holder.itemDetailTv.setText(tDeviceBean.imei + " (车架号:" + tDeviceBean.vinNo + ")");
            } else {
                holder.itemDetailTv.setText(tDeviceBean.imei);
            }
            if (tDeviceBean.deviceModel == 35 ||
                    tDeviceBean.deviceModel == 41 ||
                    tDeviceBean.deviceModel == 46
            ) {
                holder.itemOnlineStateTv.setVisibility(View.GONE);
            } else {
                holder.itemOnlineStateTv.setVisibility(View.VISIBLE);
                if (tDeviceBean.onlineState == 1) {
                    holder.itemOnlineStateTv.setText("在线");
                } else {
                    holder.itemOnlineStateTv.setText("离线");
                }
            }
            // Same expiry rules as the position-1 branch: 0 hides the label, a past date shows the
            // red expired notice, under 30 days a red day count, and otherwise the gray end date.
            if (tDeviceBean.serviceEndTime == 0) {
                holder.itemEndTimeTv.setVisibility(View.GONE);
            } else {
                holder.itemEndTimeTv.setVisibility(View.VISIBLE);
                if (tDeviceBean.serviceEndTime < System.currentTimeMillis() / 1000) {
                    holder.itemEndTimeTv.setText("您的服务已到期,如需继续使用,请前往充值.");
                    holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_red));

                } else {
                    long lostDays = tDeviceBean.serviceEndTime - System.currentTimeMillis() / 1000;
                    if (lostDays < 30 * 24 * 60 * 60) {
                        long days = lostDays / (60 * 60 * 24);
                        holder.itemEndTimeTv.setText(String.format("你的车辆将于%d天后到期,未避免影响您的正常使用，请及时前往充值.", days));
                        holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.custom_red));
                    } else {
                        holder.itemEndTimeTv.setText("服务到期时间: " + StringUtil.timeFormatPayWithLongValue(tDeviceBean.serviceEndTime));
                        holder.itemEndTimeTv.setTextColor(mContext.getResources().getColor(R.color.Color_Gray_Best));
                    }
                }
            }
            holder.itemBatteryIv.setVisibility(View.GONE);
            holder.itemMoreOption.setVisibility(View.VISIBLE);
            holder.itemRightOption.setVisibility(View.VISIBLE);
            String selectImei = SharedPreferencesUtils.getDeviceNumber();
            // Both branches set the background so that a recycled holder drops a stale highlight.
            if (selectImei != null && selectImei.length() > 0 && selectImei.equals(tDeviceBean.imei)) {
                SharedPreferencesUtils.saveDeviceServiceEndTime(mContext, tDeviceBean.serviceEndTime);
                holder.itemBgRl.setBackgroundResource(R.drawable.v2_device_item_bg_shape_select);
            }else {
                holder.itemBgRl.setBackgroundResource(R.drawable.v2_device_item_bg_shape);
            }
        }

        // findViewById yields null when the inflated layout has no such view; in that case the
        // method stops before wiring any listeners.
        if(holder.itemRightOption == null){
            return;
        }
        // The right-hand area is hidden on row 0, so position-1 is at least 0 when it is tapped.
        // It opens the info screen only when the row's IMEI matches the stored number, ignoring
        // case; otherwise it shows a toast that this device is not selected.
        holder.itemRightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean selectDeviceBeanTemp = (DeviceBean) mDeviceList.get(position - 1);
                String selectImei = selectDeviceBeanTemp.imei;
                String savedDeviceNumber = SharedPreferencesUtils.getDeviceNumber();
                if (selectImei.equalsIgnoreCase(savedDeviceNumber)) {
                    Intent intent0 = new Intent(mContext, V2DevcieInfoActivity.class);
                    intent0.putExtra("keySelectName", selectDeviceBeanTemp.deviceName);
                    intent0.putExtra("keySelectImei", selectDeviceBeanTemp.imei);
                    intent0.putExtra("keySelectServiceEndTime", selectDeviceBeanTemp.serviceEndTime);
                    intent0.putExtra("keyIsAdmin", selectDeviceBeanTemp.admin);
                    // Before the activity starts, the device's end time, number, name and model
                    // are written back to preferences, refreshing the stored selection.
                    SharedPreferencesUtils.saveDeviceServiceEndTime(mContext, selectDeviceBeanTemp.serviceEndTime);
                    SharedPreferencesUtils.saveDeviceNumber(selectDeviceBeanTemp.imei);
                    SharedPreferencesUtils.saveDeviceName(mContext, selectDeviceBeanTemp.deviceName);
                    SharedPreferencesUtils.saveUserDeviceType(selectDeviceBeanTemp.deviceModel);
                    mContext.startActivity(intent0);
                } else {
                    Toast.makeText(mContext, "此设备未选择", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if(holder.itemBgRl == null){
            return;
        }
        holder.itemBgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 reports an add request. Other rows pass the list index and bean to the
                // listener, then redraw all rows so selection backgrounds are recomputed from the
                // stored device number.
                if (position == 0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickAddDevice(0);
                    }
                } else {
                    DeviceBean selectDeviceBeanTemp = (DeviceBean) mDeviceList.get(position - 1);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position - 1, selectDeviceBeanTemp);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the add entry; for example, three devices plus an ad give five rows.
        return this.mDeviceList.size() + 1;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemBgRl;
        public ImageView itemIconIv;
        public TextView itemTitleTv;
        public TextView itemDetailTv;
        public ImageView itemBatteryIv;
        public ImageView itemMoreOption;
        public View itemRightOption;
        public TextView itemEndTimeTv;
        public TextView itemOnlineStateTv;
        /**
         * Host for the express ad view, used only when an ad is bound at position 1.
         */
        public ViewGroup container;

        public DeviceViewHolder(View view) {
            super(view);
            itemBgRl = view.findViewById(R.id.rl_item_device_view);
            itemIconIv = view.findViewById(R.id.iv_item_device);
            itemTitleTv = view.findViewById(R.id.tv_add_device_title);
            itemDetailTv = view.findViewById(R.id.tv_item_detail);
            itemBatteryIv = view.findViewById(R.id.iv_item_battery);
            itemMoreOption = view.findViewById(R.id.iv_item_more);
            itemRightOption = view.findViewById(R.id.view_right_placeloader);
            itemEndTimeTv = view.findViewById(R.id.tv_item_endtime);
            itemOnlineStateTv = view.findViewById(R.id.tv_item_onlineState);
            container = view.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * onItemClick receives the list index, not the adapter position, while onItemClickAddDevice is
     * always called with 0.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DeviceBean selectDeviceBean);

        void onItemClickAddDevice(int position);
    }
}
