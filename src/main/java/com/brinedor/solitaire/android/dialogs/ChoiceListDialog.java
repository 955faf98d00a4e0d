/*
 * Single-choice list dialog with a banner. The adapter renders each string resource id as a row
 * and highlights the row at curSelIndex. Tapping a row plays a click sound, moves the highlight,
 * reports the index to the optional ChoiceClickListener and dismisses the dialog.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

public class ChoiceListDialog extends BaseBannerDialog implements AdapterView.OnItemClickListener {

	/**
	 * Cached in each row's tag so a recycled row skips findViewById.
	 */
	class ItemViewHolder {
		public TextView textView = null;
	}
	
	class ListItemAdapter extends BaseAdapter {

		/**
		 * String resource ids shown in order; a row's position is the choice index passed to the
		 * listener.
		 */
		int[] textResIds = null;
		
		public ListItemAdapter(int[] textResIds){
			this.textResIds = textResIds;
		}
		
		@Override
		public int getCount() {
			return textResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return textResIds[position];
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_view_item, null);
				viewHolder = new ItemViewHolder();
				viewHolder.textView = (TextView)convertView.findViewById(R.id.list_view_item_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ItemViewHolder)convertView.getTag();
			}
			viewHolder.textView.setText(textResIds[position]);
			if(curSelIndex==position){
				viewHolder.textView.setBackgroundResource(R.drawable.list_item_selected_bg);
			}else{
				// Colour 0 is fully transparent, clearing a highlight left on a recycled row.
				viewHolder.textView.setBackgroundColor(0);
			}
			return convertView;
		}
		
	}
	
	public static interface ChoiceClickListener {
		public void onChoiceClick(int index);
	}
	
	private String title = null;
	/**
	 * Position of the highlighted row; taken from the constructor and replaced on each tap.
	 */
	private int curSelIndex = 0;
	private ListItemAdapter listItemAdapter = null;
	private ChoiceClickListener listener = null;
	
	public ChoiceListDialog(Context context, String title, int[] textResIds, int selIndex) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.listItemAdapter = new ListItemAdapter(textResIds);
		this.curSelIndex = selIndex;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choice_list);
		TextView titleView = (TextView)findViewById(R.id.dialog_title);
		ListView listView = (ListView)findViewById(R.id.list_view);
		titleView.setText(title);
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(this);
		// A transparent selector leaves the adapter's background as the only mark of the choice.
		listView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClickSoundUtil.getInstance().playSound(0);
		curSelIndex = position;
		// Redraws the rows so the highlight moves before the listener runs and the dialog closes.
		listItemAdapter.notifyDataSetChanged();
		if(listener!=null){
			listener.onChoiceClick(position);
		}
		dismiss();
	}

	public void setListener(ChoiceClickListener listener) {
		this.listener = listener;
	}
}
