/*
 * Shows each NewsFeedEntity from the list given at construction as one row, setting only the title
 * text. The image view is fetched through the holder but not updated, so it shows whatever the
 * layout or a recycled row left there.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.NewsFeedEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ConsultationNewsFeedAdapter extends SimpleBaseAdapter<NewsFeedEntity> {
    public ConsultationNewsFeedAdapter(Context context, List<NewsFeedEntity> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResource() {
        return R.layout.consultation_newsfeed_viewpager_listview;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        NewsFeedEntity nfe = datas.get(position);
        ImageView newsImage = (ImageView) holder.getView(R.id.newsfeed_image);
        TextView newsText = (TextView) holder.getView(R.id.newsfeed_text);
        newsText.setText(nfe.getTitle());
        return convertView;
    }
}
