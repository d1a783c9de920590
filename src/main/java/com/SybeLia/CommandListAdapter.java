/*
 * Feeds a ListView with command entries, showing each entry's CmdName in a recycled row and
 * painting one row as highlighted. The highlighted index lives in mIntPosition and starts at 0.
 * update moves the highlight and notifyDataSetChanged(List) swaps the backing list, and both make
 * getView repaint every visible row.
 */
package com.SybeLia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QuavaTia.CmdReturnModel;
import com.evverix.ecar.R;

import java.util.List;

public class CommandListAdapter extends BaseAdapter {


    /**
     * Index of the row drawn with blue text on white; all other rows get black text on gray. It is
     * not range-checked, so an index past the list highlights nothing.
     */
    private int mIntPosition = 0;

    private Context mContext;

    private LayoutInflater layoutInflater;

    private List<CmdReturnModel> mItems;

    public CommandListAdapter(Context mContext, List<CmdReturnModel> items) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mItems = items;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        if (this.mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    public void notifyDataSetChanged(List<CmdReturnModel> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its TextView is cached in
        // the tag so later binds skip the lookup.
        if (view == null) {
            holder = new ViewHolder();
            view = this.layoutInflater.inflate(R.layout.command_list_item, viewGroup, false);
            holder.textView = view.findViewById(R.id.command_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both colors are set in each branch because a recycled view may still carry the highlight
        // from its previous position.
        if (mIntPosition == i) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.custom_blue));
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.custom_black));
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.Color_Gray));
        }
        holder.textView.setText(this.mItems.get(i).CmdName);
        return view;
    }


    public void update(int position) {
        mIntPosition = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView textView;
    }
}
