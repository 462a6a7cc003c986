/*
 * Lists ProBean entries by name in an AdapterView, one select_pro_child_item row per entry.
 * getView reuses recycled rows and caches each row's TextView in a ViewHolder stored as the view
 * tag, so the lookup happens once per inflated row.
 */
package cn.dorsato.llsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.ProBean;

import java.util.ArrayList;
import java.util.List;

public class SelectProFileAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ProBean> mPros;

    public SelectProFileAdapter(Context context, List<ProBean> pros) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        mPros    = pros == null ? new ArrayList<ProBean>() : pros;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPros.size();
    }

    @Override
    public Object getItem(int position) {
        return mPros.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        // Only a new row is inflated and tagged; a recycled row already carries its holder in the
        // tag.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.select_pro_child_item, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_select_profile_name);
            convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(mPros.get(position).Name);
        return convertView;
    }

    public void setData(List<ProBean> data) {
        // Replaces the list without notifying the view; callers refresh it.
        mPros    = data;
    }

    class ViewHolder {
        TextView tv;
    }
}
