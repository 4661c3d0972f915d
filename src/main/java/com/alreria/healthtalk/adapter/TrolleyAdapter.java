/*
 * Binds a list of cart entries to rows that show each product's image, name, VIP price, count and
 * line total, and lets the user select an entry, change its count or delete it. The Context given
 * to the constructor doubles as the callback target. If it implements View.OnClickListener it gets
 * delete clicks; if it implements TrolleyListLisenter it gets check, count and image events. Count
 * and selection changes are written straight into the shared entities list, and
 * notifyDataSetChanged then redraws the rows. Count changes reach the listener only for selected
 * entries.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.ui.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * Adapter 购物车列表
 */
public class TrolleyAdapter extends BaseAdapter {


    /**
     * Receives delete clicks; it is set only when the Context implements View.OnClickListener,
     * otherwise the delete button does nothing.
     */
    private View.OnClickListener listener;
    /**
     * Set only when the Context implements the interface; while null, the add and minus buttons
     * change nothing at all.
     */
    private TrolleyListLisenter mTrolleyListLisenter;

    /**
     * addCount and minusCount get the old and new count before the entity is updated, and are
     * called only for selected entries.
     */
    public interface TrolleyListLisenter {

        void onCheckChange(int position);

        void addCount(int position, ShopListItemEntity item, int oldCount, int count);

        void minusCount(int position, ShopListItemEntity item, int oldCount, int count);

        void imageClick(ShopListItemEntity shopListItemEntity);
    }

    private Context context;
    /**
     * Shared with the caller and modified in place: counts and select flags change as the user
     * taps.
     */
    public ArrayList<ShopListItemEntity> entities;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row currently being bound and is overwritten on each getView
     * call; the click listeners capture the entity and position instead.
     */
    private ViewHolder holder;
    private ImageLoader loader;
    private DisplayImageOptions mUnknowDisplayImageOptions;

    public TrolleyAdapter(Context context, ArrayList<ShopListItemEntity> entities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
        loader = ImageLoader.getInstance();
        mUnknowDisplayImageOptions = DefaultConfigurationFactory.createUnknowShopImageOptions(context);
        if (context instanceof View.OnClickListener) {
            listener = (View.OnClickListener) context;
        }
        if (context instanceof TrolleyListLisenter) {
            mTrolleyListLisenter = (TrolleyListLisenter) context;
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Entries are not exposed through getItem or getItemId, so callers read entities by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.server_center_shop_car_item_layout, null);
            holder.mDeleteBtn = (Button) view.findViewById(R.id.delete);
            holder.mMinusBtn = (Button) view.findViewById(R.id.minus);
            holder.mAddBtn = (Button) view.findViewById(R.id.add);
            holder.mNumEt = (EditText) view.findViewById(R.id.num);
            holder.mNameTv = (TextView) view.findViewById(R.id.name);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.money = (TextView) view.findViewById(R.id.money);

            holder.mVipTv = (TextView) view.findViewById(R.id.vip);

            holder.header = (ImageView) view.findViewById(R.id.header);
            holder.isSelect = (CheckBox) view.findViewById(R.id.isselect);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Captured as final so each row's listeners act on the entry bound in this call, even
        // after the row view is recycled.
        final ShopListItemEntity entity = entities.get(position);


        //图片
        loader.displayImage(entity.getPICTURE_ADDR(), holder.header, mUnknowDisplayImageOptions);
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrolleyListLisenter != null) {
                    mTrolleyListLisenter.imageClick(entity);
                }
            }
        });

        //名字
        holder.mNameTv.setText(entity.getGOODS_NAME());

        //VIP价格
        holder.mVipTv.setText("￥" + entity.getVIP_PRICE() + isDou(entity.getVIP_PRICE()));

        holder.mNumEt.setText("" + entity.getGOODS_COUNT());
        // The two backgrounds tell a count above 1, which can still be lowered, from a count of 1
        // or less.
        if (entity.getGOODS_COUNT() > 1) {
            holder.mMinusBtn.setBackgroundResource(R.drawable.new_minus);
        } else {
            holder.mMinusBtn.setBackgroundResource(R.drawable.minus);
        }

        //数量
        holder.count.setText("数量:" + entity.getGOODS_COUNT());

        //合价
        final float totalPrice = mul(Float.valueOf(entity.getGOODS_COUNT()), Float.valueOf(entity.getVIP_PRICE()));


        // The total is count times VIP price, so a VIP price string that is not a number makes the
        // Float parsing above throw. Example: count 3 and price "12.5" give 37.5, and isDou adds
        // "0", giving "￥37.50".
        holder.money.setText("￥" + totalPrice + isDou(String.valueOf(totalPrice)));

        //删除点击事件
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position goes into the button's own tag, not the row's, because the
                    // row's tag holds the ViewHolder; the listener reads it back to know which
                    // entry to delete.
                    view.setTag(position);
                    listener.onClick(view);
                }
            }
        });

        //添加点击事件
        holder.mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mTrolleyListLisenter != null) {
                    if (entity.isSelect()) {
                        // The listener sees old and new counts first, for example
                        // addCount(position, entity, 2, 3), and then the entity is set to 3;
                        // unselected entries are only updated.
                        mTrolleyListLisenter.addCount(position, entity, entity.getGOODS_COUNT(), entity.getGOODS_COUNT() + 1);
                        entity.setGOODS_COUNT(entity.getGOODS_COUNT() + 1);
                    } else {
                        entity.setGOODS_COUNT(entity.getGOODS_COUNT() + 1);
                    }

                    notifyDataSetChanged();
                }

            }
        });

        //减少数量点击事件
        holder.mMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mTrolleyListLisenter != null) {
                    int count = 0;
                    // A count of 1 or less stays as it is, so 3 becomes 2 but 1 stays 1.
                    if (entity.getGOODS_COUNT() - 1 <= 0) {
                        count = entity.getGOODS_COUNT();
                    } else {
                        count = entity.getGOODS_COUNT() - 1;
                    }
                    if (entity.isSelect()) {
                        // Called even when nothing changed, for example minusCount(position,
                        // entity, 1, 1).
                        mTrolleyListLisenter.minusCount(position, entity, entity.getGOODS_COUNT(), count);
                        entity.setGOODS_COUNT(count);
                    } else {
                        entity.setGOODS_COUNT(count);
                    }
                    notifyDataSetChanged();
                }

            }
        });

        // detach the recycled row's listener so setChecked does not update the previous item
        holder.isSelect.setOnCheckedChangeListener(null);
        holder.isSelect.setChecked(entity.isSelect());
        // The entity's flag is updated before the listener hears the position, and that flag
        // decides whether later count taps reach the listener.
        holder.isSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                entity.setSelect(b);
                if (mTrolleyListLisenter != null) {
                    mTrolleyListLisenter.onCheckChange(position);
                }
            }
        });


        return view;
    }


    /**
     * 购物车数量
     */
    public class ViewHolder {
        Button mDeleteBtn;   //删除
        Button mMinusBtn;    //减
        Button mAddBtn;      //加
        EditText mNumEt;     //数量
        TextView mNameTv;    //名字
        TextView count;      //数量

        TextView mVipTv;     //vip价格
        TextView money;      //金额
        ImageView header;
        CheckBox isSelect;
    }


    /**
     * Float乘法
     *
     * @param v1 Float
     * @param v2 Float
     * @return Float
     */
    public float mul(float v1, float v2) {
        // Both values go through Float.toString so the product uses their short decimal forms, for
        // example "3.0" times "12.5" gives 37.50. The result is turned back into a float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }

    /**
     * Returns the suffix that pads a price to two decimals, splitting on a literal dot: "12" gives
     * ".00", "12.5" gives "0", and "12.50" or "12.345" give "".
     */
    public String isDou(String number) {
        String t = ".00";
        if (number.contains(".")) {
            String[] s = number.split("[.]");
            if (s[1].length() == 1) {
                t = "0";
            } else {
                t = "";
            }

        }
        return t;
    }
}
