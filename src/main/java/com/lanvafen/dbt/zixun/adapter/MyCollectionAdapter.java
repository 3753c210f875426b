/*
 * Binds collected items to rows of the knowloge_item layout: the title, a shortened subtitle, the
 * part of updateTime before its first space, a picture and a title colour chosen by isRead. The
 * activity replaces the whole list through setData, or appends to the list returned by getList and
 * then calls notifyDataSetChanged.
 */
package com.lanvafen.dbt.zixun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.BLTBaseAdapter;
import com.lanvafen.dbt.adapter.ViewHolder;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.zixun.bean.MyCollectionBean;

import java.util.List;

/**
 * 所有收藏
 * 
 */
public class MyCollectionAdapter extends BLTBaseAdapter<MyCollectionBean.MyCollection.MyCollectionItem>
{
	
	public MyCollectionAdapter(List<MyCollectionBean.MyCollection.MyCollectionItem> list,Context context) {
		super(context, list);
	}
	

	/**
	 * Keeps the given list object itself rather than a copy, so later changes to it show up after
	 * the next redraw.
	 */
	public void setData(List<MyCollectionBean.MyCollection.MyCollectionItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public List<MyCollectionBean.MyCollection.MyCollectionItem> getList(){
		return list;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every branch below sets its field explicitly and no value
		// from an earlier item remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.knowloge_item, null);
		}
		TextView knowloge_item_title1 = ViewHolder.get(convertView,
				R.id.knowloge_item_title1);

		TextView knowloge_item_title2 = ViewHolder.get(convertView,
				R.id.knowloge_item_title2);

		TextView knowloge_item_time = ViewHolder.get(convertView,
				R.id.knowloge_item_time);

		ImageView knowloge_item_image = ViewHolder.get(convertView,
				R.id.knowloge_item_image);

		knowloge_item_title1.setText(list.get(position).title);
		
		//设置副标题，超过26字符时截断并加省略号
		String subTitle = list.get(position).subTitle;
		if (TextUtils.isEmpty(subTitle)) {
			knowloge_item_title2.setText("");
		}else{
			// A 30-character subtitle becomes its first 25 characters plus "..." (28 in all); one
			// of exactly 26 characters is shown whole.
			if (subTitle.length() > 26) {
				subTitle = subTitle.substring(0, 25) + "...";
				knowloge_item_title2.setText(subTitle);
			}else{
				knowloge_item_title2.setText(subTitle);
			}
		}

		// Only the text before the first space is shown; a value without a space is shown whole.
		knowloge_item_time.setText(list.get(position).updateTime.split(" ")[0]);

		String pictureUrl = list.get(position).pictureUrl;
		// An empty value or the literal text "null" falls back to the default drawable, which is
		// also used while loading and on failure.
		if(!TextUtils.isEmpty(pictureUrl) && !"null".equals(pictureUrl)){
			VolleyUtil.getInstance(context).displayImage(pictureUrl, knowloge_item_image, R.drawable.knowledge_default, R.drawable.knowledge_default);			
		}else{
			knowloge_item_image.setImageResource(R.drawable.knowledge_default);
		}

		
		int isRead = list.get(position).isRead;
		// A value of 1 gives the second text colour; any other value gives the first.
		if (1 == isRead) {
			knowloge_item_title1.setTextColor(context.getResources().getColor(
					R.color.second_text_color));
		}
		else {
			knowloge_item_title1.setTextColor(context.getResources().getColor(
					R.color.first_text_color));
		}
		return convertView;
	}
	
}
