/*
 * Turns the shared list of ListItem rows into five kinds of row view, choosing the kind from the
 * prefix of each item's text. getItemViewType picks the kind, getView builds or recycles the view
 * for that kind and attaches a ListViewHolder, and getViewTypeCount tells the list how many kinds
 * need separate recycling pools. The same ArrayList object is held here and by the parent adapter,
 * so rows that MainActivity adds show up after notifyDataSetChanged.
 */
package com.prilerio.greenify;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListItem> {
    /**
     * This is the same list object passed to the superclass, and MainActivity keeps adding to it,
     * which is why lookups here see new rows.
     */
    private ArrayList<ListItem> listItems;
    private Context context;

    public ListAdapter(Context context, int textViewResourceId,
                                    ArrayList<ListItem> listItems) {
        super(context, textViewResourceId, listItems);
        this.listItems = listItems;
        this.context = context;
    }
    @Override
    public int getItemViewType(int position) {
        // Prefix tests on the plain text of the span: "divider…" gives 0, "cpu…" 1, "settings…" 2,
        // "hibernate…" 3, and anything else 4. Every result must stay below getViewTypeCount.
        ListItem listItem = listItems.get(position);
        if (listItem.getText().toString().startsWith("divider")){
            return 0;
        }
        if (listItem.getText().toString().startsWith("cpu")){
            return 1;
        }
        if (listItem.getText().toString().startsWith("settings")){
            return 2;
        }
        if (listItem.getText().toString().startsWith("hibernate")){
            return 3;
        }


        return 4;
    }

    @Override
	public View getView(int position, View v, ViewGroup parent) {
        int type=getItemViewType(position);
		RelativeLayout relativeTextWrap;
        TextView textView;
		ListViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListItem listItem = listItems.get(position);
        // Only a fresh view is built here. A recycled v already matches this position's type
        // because the list pools views by getItemViewType, so its holder is read back from the tag
        // set below.
        if (v == null) {
            switch (type)
            {
                case 0:
                    v = inflater.inflate(R.layout.list_divider, null);
                    break;
                case 1:
                    v = viewCPU.getCpuView(inflater, context);
                    break;
                case 2:
                    v = viewSettings.getSettingsView(inflater, context);
                    break;
                case 3:
                    v = viewHibernation.getView(inflater, context);
                    break;
                default:
                    v = inflater.inflate(R.layout.fragment_list_item, null);
                    break;

            }
            // Every layout used above must contain R.id.text, otherwise textView is null and
            // setGravity throws. R.id.text_wrap is handed to the holder as its wrap view.
            relativeTextWrap = v.findViewById(R.id.text_wrap);
            textView = v.findViewById(R.id.text);
            textView.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
			holder = new ListViewHolder(textView);
			holder.setViewWrap(relativeTextWrap);
        } else {
			holder = (ListViewHolder) v.getTag();
        }
        if (listItem.getText().toString().startsWith("divider")
                && type==8){

        }else{
            holder.getTextView().setVisibility(View.GONE);
        }

		// Re-tagging on each call keeps the holder attached for the next recycle, and the item
		// records which holder currently shows it.
		v.setTag(holder);
		listItem.setHolder(holder);

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 to 4.
        return 5;
    }
}
