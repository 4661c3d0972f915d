/*
 * Binds account balance records to account_thing_adapter rows, filling nickname, service type,
 * time and total price from each AccountBalancepageEntity; inflation and the view holder come from
 * SimpleBaseAdapter, which calls getItemResource and getItemView.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.buyandsell.AccountBalancepageFragment;

/***
 * @功能 账户余额adapter
 */
public class AccountBalancepageFragmentAdapter extends SimpleBaseAdapter<AccountBalancepageFragment.AccountBalancepageEntity> {

    public AccountBalancepageFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.account_thing_adapter;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        AccountBalancepageFragment.AccountBalancepageEntity entity = (AccountBalancepageFragment.AccountBalancepageEntity) getItem(position);
        TextView nickname = (TextView) holder.getView(R.id.nickname);//昵称
        TextView sericetype = (TextView) holder.getView(R.id.sericetype);//服务类型
        TextView time = (TextView) holder.getView(R.id.time);//时间
        TextView price = (TextView) holder.getView(R.id.price);//总价
        nickname.setText(entity.NAME);
        time.setText(entity.TIME);
        sericetype.setText(entity.TYPENAME);
        // CHARGING is shown with the yuan sign appended, so a charge of 30 displays as "30元".
        price.setText(entity.CHARGING + "元");
        // Returns the view it was given; this method only fills its child views.
        return convertView;
    }

}
