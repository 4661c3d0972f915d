/*
 * Lists purchase bills: each BuythingEntity becomes a buy_thing_adapter row with seller name,
 * description, date, amount and avatar, and the child views are cached in a ViewHolder stored as
 * the row's tag. Clicks on the avatar and the seller button go to two listeners, set through
 * setonClickHeaderListener and setonClickHeadSellerNumListener, which receive the clicked view,
 * the entity and the position. The type string given at construction decides whether the seller
 * button is shown.
 */
package com.alreria.healthtalk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.BuythingEntity;
import com.alreria.healthtalk.ui.R;

import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/***
 * 功能：消费账单列表
 */
@SuppressLint("ResourceAsColor")
public class BuyThingsAdapter extends BaseAdapter {
    private List<BuythingEntity> mBuyThingEntitys = null;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime and compared with "2" in getView, so every row of one
     * adapter gets the same seller-button treatment; it must not be null.
     */
    private String type;
    private final ImageLoader mImageLoader;

    public BuyThingsAdapter(Context co, List<BuythingEntity> mBuyThingEntity, String type2) {
        mContext = co;
        this.mBuyThingEntitys = mBuyThingEntity;
        inflater = LayoutInflater.from(mContext);
        type = type2;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mBuyThingEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuyThingEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final BuythingEntity entity = mBuyThingEntitys.get(position);
        // The first use of a row inflates the layout and caches its child views in a holder; a
        // recycled row takes the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.buy_thing_adapter, null);// 找到布局文件
            holder.imge = (ImageView) convertView.findViewById(R.id.imge);// 头像
            holder.sellerName = (TextView) convertView.findViewById(R.id.sellerName);// 服务名字
            holder.descript = (TextView) convertView.findViewById(R.id.descript);// 购买描述
            holder.time = (TextView) convertView.findViewById(R.id.time);// 时间
            holder.seller = (Button) convertView.findViewById(R.id.right_bottom_button);// 购买数量
            holder.money = (TextView) convertView.findViewById(R.id.money);// 金额
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sellerName.setText(entity.getSellerName());
        // The describe code picks the label: "7" puts 日票 before STATUS, "8" puts 月票 before STATUS,
        // "5" shows TYPENAME alone, and any other code puts "..." before STATUS.
        if ("7".equals(entity.getDescribe()))
            holder.descript.setText("日票" + entity.getSTATUS());
        else if ("8".equals(entity.getDescribe()))
            holder.descript.setText("月票" + entity.getSTATUS());
        else if ("5".equals(entity.getDescribe()))
            holder.descript.setText(entity.getTYPENAME());
        else
            holder.descript.setText("..." + entity.getSTATUS());
        //是否已退
        if (entity.getSTATUS().contains("已退")) {
            // A STATUS containing 已退 replaces the label chosen above, so TYPENAME X with STATUS 已退
            // shows "X(已退)" in orange; the else branch sets gray again so a recycled row does not
            // keep the orange.
            holder.descript.setText(entity.getTYPENAME() + "(" + entity.getSTATUS() + ")");
            holder.descript.setTextColor(mContext.getResources().getColor(R.color.tab_txt_orange));
        } else {
            holder.descript.setTextColor(mContext.getResources().getColor(R.color.tab_txt_gray));
        }
        holder.time.setText(entity.getDate());
        holder.money.setText(entity.getMoneyNum() + "元");

        // Passes the customer sex value, the address image value and the target view to the shared
        // ImageLoader.
        mImageLoader.displayImage(entity.getCUSTOMER_SEX(), entity.getAddressImage(), holder.imge);
        if (type.equals("2")) {
            holder.seller.setVisibility(View.VISIBLE);
        }

        // The listeners are rebuilt on every bind so they capture this row's entity and position,
        // not those of the row the view was recycled from.
        holder.seller.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onSalonHeadSellerNumClick(holder.seller, entity, position);
            }
        });
        holder.imge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderListener.onClickHeaderClick(holder.imge, entity, position);
            }
        });
        return convertView;
    }

    /**
     * Set through setonClickHeadSellerNumListener. The click handlers call this listener and
     * mHeaderListener with no null check, so both must be set before a row can be clicked.
     */
    onClickHeadSellerNumListener listener;

    public interface onClickHeadSellerNumListener {


        void onSalonHeadSellerNumClick(View v, BuythingEntity salonEntity, int i);
    }

    public void setonClickHeadSellerNumListener(onClickHeadSellerNumListener c) {
        listener = c;
    }

    /**
     * 点击头像
     */
    onClickHeaderListener mHeaderListener;

    public interface onClickHeaderListener {
        void onClickHeaderClick(View v, BuythingEntity entity, int position);
    }

    public void setonClickHeaderListener(onClickHeaderListener h) {
        mHeaderListener = h;
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        ImageView imge;
        TextView sellerName;
        TextView descript;
        TextView time;
        Button seller;
        TextView money;
    }

}
