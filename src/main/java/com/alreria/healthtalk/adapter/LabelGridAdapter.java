/*
 * Shows each TagEntity's name as the text of a button in a grid cell, while the base adapter
 * inflates the cell and supplies its holder.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

/**
 * 专家认证第二步选择的标签
 */
public class LabelGridAdapter extends SimpleBaseAdapter<TagEntity>{

    /**
     * 构造函数
     * @param context 上下文
     */
    public LabelGridAdapter(Context context) {
        super(context);
    }
    
    public LabelGridAdapter(Context context ,List<TagEntity> data) {
        super(context);
        // Uses the caller's list object as the base adapter's data, with no copy.
        this.datas = data;
    }

    @Override
    public int getItemResource() {
        return R.layout.label_gridview_item;
    }

    /**
     * 返回ITEM对象
     */
    @Override
    public View getItemView(int position, View convertView,
            com.alreria.healthtalk.adapter.SimpleBaseAdapter.ViewHolder holder) {
        Button btn = (Button) holder.getView(R.id.label_grid_item_btn);
        // The button is found through the holder, and its text is set again on every bind so
        // recycled cells show their current tag.
        btn.setText(datas.get(position).getName());
        return convertView;
    }

}
