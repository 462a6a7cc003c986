/*
 * Lists ServerBean entries by name, highlighting the row at selectedPosition with a light grey
 * background and the account_text_color2 text colour. All other rows get white text on red_mill_.
 * Callers set selectedPosition directly, and the next getView pass applies it. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package cn.dorsato.llsq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.ServerBean;

import java.util.List;

public class SelectProServerAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no row is highlighted until a caller sets one.
     */
    public int selectedPosition = -1;
     
    private List<ServerBean> mServers;
    private Context mContext;
    private LayoutInflater inflater;

    public SelectProServerAdapter(List<ServerBean> servers, Context context) {
        mServers = servers;
        mContext = context;        	
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mServers != null) ? mServers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mServers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = inflater.inflate(R.layout.select_pro_group_item, parent, false);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_pro_group_name);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text and background colour, because a recycled row may still carry
        // the highlight from another position.
        if (selectedPosition == position) {
        	 holder.tv.setTextColor(mContext.getResources().getColor(R.color.account_text_color2));
        	 convertView.setBackgroundColor(Color.LTGRAY);
        } else {
        	 holder.tv.setTextColor(Color.WHITE);
        	 convertView.setBackgroundColor(mContext.getResources().getColor(R.color.red_mill_));
        }
        holder.tv.setText(mServers.get(position).Name);
       
        return convertView;
    }

    public void setData(List<ServerBean> servers) {
        // Reference swap only; null is accepted and getCount then returns 0.
        mServers = servers;
    }


    class ViewHolder {
        TextView tv;
    }
}
