/*
 * Feeds a list of MainItemBean entries into a RecyclerView, each shown as an icon and a name from
 * item_main_btn. Each Holder binds itself by looking up its own adapter position, and it forwards
 * taps with that position to an optional OnItemClickListener. The list and the listener can be
 * given at construction or replaced later through the setters.
 */
package cn.dorsato.llsq.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorsato.llsq.R;
import cn.dorsato.llsq.bean.MainItemBean;

import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.Holder> {
	private List<MainItemBean> mData;
	private OnItemClickListener mItemClickListener;

	public static interface OnItemClickListener {
		void onClick(int pos);
	}

	/**
	 * Leaves mData null; getItemCount reports 0 until setData is called.
	 */
	public MainRecyclerAdapter() {
	}

	public MainRecyclerAdapter(List<MainItemBean> datas) {
		mData = datas;
	}

	public MainRecyclerAdapter(List<MainItemBean> datas, OnItemClickListener onItemClickListener) {
		mData = datas;
		mItemClickListener = onItemClickListener;
	}

	public MainItemBean getData(int pos) {
		return mData.get(pos);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are bound before data arrives.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// The position argument is not passed on; the holder reads its own adapter position
		// instead.
		holder.setData();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the row itself.
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_btn, parent, false));
	}

	public void setData(List<MainItemBean> data) {
		// Only swaps the reference; the RecyclerView is not notified here.
		mData = data;
	}

	public void setItemClickListener(OnItemClickListener onItemClickListener) {
		this.mItemClickListener = onItemClickListener;
	}

	public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView image;
		private TextView name;

		public Holder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.grid_itemImage);
			name = (TextView) itemView.findViewById(R.id.grid_itemName);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Taps are dropped while no listener is set.
			if (mItemClickListener != null) {
				mItemClickListener.onClick(getAdapterPosition());
			}
		}

		public void setData() {
			MainItemBean bean = getData(getAdapterPosition());
			image.setImageResource(bean.imageResId);
			name.setText(bean.name);
		}
	}
}
