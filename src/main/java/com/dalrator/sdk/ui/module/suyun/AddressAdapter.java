/*
 * Adapts a list of SuyunSingleAddressInfo for a list view, each row one gray TextView. getView
 * joins name, phone and street with spaces, leaving out empty parts and the parts whose flags are
 * turned off.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of a freight row, one line each (SuyunSingleAddressInfo): contact name, phone and
 * street; the name and the phone can be left out.
 */
public class AddressAdapter extends BaseAdapter {

    private final Context context;
    private List addresses = new ArrayList();
    private boolean showName = true;
    private boolean showPhone = true;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setList(List addresses) {
        // Replacing the list redraws at once; the hide calls do not, so they should come before
        // setList.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void hideName() {
        showName = false;
    }

    public void hidePhone() {
        showPhone = false;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is cast to TextView, which holds because every row this adapter makes is
        // one.
        TextView line = convertView == null ? new TextView(context) : (TextView) convertView;
        line.setTextColor(ThemeColors.gray);
        SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) addresses.get(position);
        StringBuilder text = new StringBuilder();
        // An empty name is skipped, so no stray space is added for it.
        if (showName && address.lastname.length() > 0) {
            text.append(address.lastname).append(' ');
        }
        if (showPhone && address.phone.length() > 0) {
            text.append(address.phone).append(' ');
        }
        // trim drops the space left after the last part when the street is empty: name "A", phone
        // "1", street "" gives "A 1".
        line.setText(text.append(address.street).toString().trim());
        return line;
    }
}
