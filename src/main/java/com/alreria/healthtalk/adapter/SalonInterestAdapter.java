/*
 * Shows a list of strings as tags, orange where colors holds a nonzero mark and gray otherwise,
 * and adds a trailing "+" item when isMyself is true. Callers set and read the marks through
 * setTextColor and getTextColorId, and initColors replaces the array with a zeroed one of any
 * length.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import java.util.List;

public class SalonInterestAdapter extends BaseAdapter {
    /**
     * One mark per string, indexed by position and starting at 0, which means gray.
     */
    int[] colors;
    private int length = 0;
    private Context context;
    private List<String> list;
    private Boolean isMyself;
    private int resources;

    public SalonInterestAdapter(Context context, List<String> list, Boolean isMyself, int resources) {
        this.context = context;
        this.list = list;
        this.isMyself = isMyself;
        this.resources = resources;
        colors = new int[list.size()];
    }

    @Override
    public int getCount() {
        // The extra position equals list.size() and is drawn as the "+" item.
        return isMyself ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void initColors(int l){
        // The new length must cover every list position, or getView fails when it reads colors.
        colors = new int[l];
    }

    public int getTextColorId(int location) {
        return colors[location];
    }

    public void setTextColor(int location, int colorId) {
        colors[location] = colorId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, and the recycled view argument is never used.
        View inflater = LayoutInflater.from(context).inflate(resources, null);
        TextView button = (TextView) inflater.findViewById(R.id.text);
        if (position == list.size()) {
            button.setText("+");
        } else {
            button.setText(list.get(position));
            button.setTextColor(context.getResources().getColor(colors[position] == 0 ? R.color.tab_txt_gray : R.color.tab_txt_orange));
        }
        return inflater;
    }
}
