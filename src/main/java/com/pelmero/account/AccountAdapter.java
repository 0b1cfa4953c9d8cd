/*
 * Backs a list view of saved account records. setAccounts copies the given list into the adapter's
 * own list. getView inflates a row layout found by resource name and fills it with a display name
 * and uid. Row and delete-button taps go to the AccountActionListener passed to the constructor.
 * setAccounts and removeAccount both call notifyDataSetChanged so the list view redraws from the
 * internal list.
 */
package com.pelmero.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmero.store.TimedRecord;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * Never replaced, only cleared and refilled. getAccounts therefore hands out this live list,
     * and edits made through it do not call notifyDataSetChanged.
     */
    private List<TimedRecord> accounts = new ArrayList<>();
    private Context context;
    private AccountActionListener listener;

    public AccountAdapter(Context context, AccountActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another record after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use of a row view, inflate it and keep its child views in a holder stored as
        // the tag. Recycled rows then skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are resolved by name at run time. With a null parent, the root
            // layout params of the row layout are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtils.getLayoutId(context, "recycler_item_account_history"), null);
            holder.rootView = convertView;
            holder.usernameView = convertView.findViewById(ResourceUtils.getViewId(context, "tv_username"));
            holder.deleteView = convertView.findViewById(ResourceUtils.getViewId(context, "btn_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TimedRecord record = (TimedRecord) getItem(position);
        // A phone value of exactly "wechat" marks a WeChat login and shows a fixed label. Any
        // other value goes through CommonUtils.toDisplayName.
        String username = "wechat".equals(record.getPhone()) ? "微信登录" :
                CommonUtils.toDisplayName(record.getPhone());
        // The row shows the display name on one line and "Uid ： " followed by the record name on
        // the next.
        holder.usernameView.setText(TextUtils.concat(username, "\nUid ： ", record.getName()));
        // Listeners are set again on every bind, so a recycled row reports its current record and
        // position, not the ones it was first built for.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountClick(record, position);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(record, position);
            }
        });

        return convertView;
    }

    public void setAccounts(List<TimedRecord> accounts) {
        this.accounts.clear();
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    public List<TimedRecord> getAccounts() {
        return accounts;
    }

    /**
     * A position taken from onDeleteClick is valid only until the list changes. A position out of
     * range throws IndexOutOfBoundsException.
     */
    public void removeAccount(int position) {
        accounts.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    public class ViewHolder {
        private View rootView;
        private TextView usernameView;
        private ImageView deleteView;
    }
}
