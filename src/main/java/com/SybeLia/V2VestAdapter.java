/*
 * Lists sub-account phone numbers in a RecyclerView, with an unbind control on each row. The host
 * registers an IVestItemClick through setItemClickCallBack, and tapping a row's unbind text passes
 * that row's position and phone to it. The adapter changes no data on a tap itself. updateData
 * swaps the backing list and redraws every row.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Bean.VestBean;
import com.evverix.ecar.R;

import java.util.List;

public class V2VestAdapter extends RecyclerView.Adapter<V2VestAdapter.VestViewHolder> {

    private Context mContext;
    private List<VestBean> mVestList;
    /**
     * This callback is optional; while it is unset, unbind taps do nothing.
     */
    private IVestItemClick iVestItemClick;

    public V2VestAdapter(Context context, List<VestBean> list) {
        this.mContext = context;
        this.mVestList = list;
    }

    public void setItemClickCallBack(IVestItemClick iItemClick) {
        this.iVestItemClick = iItemClick;
    }

    /**
     * Stores the given list by reference and rebinds all rows, which also refreshes the positions
     * captured by the unbind listeners.
     */
    public void updateData(List list) {
        this.mVestList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_item_vest, parent, false);
        return new VestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VestViewHolder holder, int position) {
        VestBean vestBean = mVestList.get(position);
        holder.itemNameTv.setText("子账号: " + vestBean.phone);

        // The position and phone are captured at bind time, so the callback receives the values
        // from this row's latest bind.
        holder.itemUnBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iVestItemClick != null) {
                    iVestItemClick.vestItemDeleteOnClick(position, vestBean.phone);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the current list, so a null list would throw here.
        return mVestList.size();
    }

    public class VestViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemBgLL;
        public TextView itemNameTv;
        public TextView itemUnBindTv;

        public VestViewHolder(@NonNull View itemView) {
            super(itemView);

            itemBgLL = itemView.findViewById(R.id.rl_vest_item);
            itemNameTv = itemView.findViewById(R.id.tv_vest_phone);
            itemUnBindTv = itemView.findViewById(R.id.tv_vest_unbind);
        }
    }

    /**
     * The host implements this to handle unbind taps; position indexes the list as it stood at
     * bind time.
     */
    public interface IVestItemClick {
        public void vestItemDeleteOnClick(int position, String phone);
    }
}
