/*
 * List adapter for country rows grouped by sort letter. It builds row views in code, reuses them
 * through convertView, and decides per position whether to show the letter header by comparing
 * with the previous entry. The list must therefore already be sorted by sortLetters for each
 * letter to get exactly one header. updateListView swaps in a whole new list.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Countries sorted by letter: each row shows the letter above the first country of its letter,
 * then the name and the code.
 */
public class CountrySortAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so the adapter reads whatever list the caller last passed in.
     */
    private List<CountrySortModel> list;

    public CountrySortAdapter(Context context, List<CountrySortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<CountrySortModel> list) {
        this.list = list;
        // Makes the ListView ask getCount and getView again, against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was built by this method, so the cast and the child indexes used below
        // fit its structure.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 10 dp turned into pixels: for example 10 * 1.5 = 15 px at density 1.5.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView letter = new TextView(context);
            letter.setBackgroundColor(Color.LTGRAY);
            letter.setPadding(pad, 0, pad, 0);
            row.addView(letter);
            LinearLayout line = new LinearLayout(context);
            line.setPadding(pad, pad, pad, pad);
            // Width 0 with weight 1 lets the name take all free width, which pushes the code to
            // the right end.
            line.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            line.addView(new TextView(context));
            row.addView(line);
        }
        CountrySortModel model = list.get(position);
        TextView letter = (TextView) row.getChildAt(0);
        letter.setText(model.sortLetters);
        // The header shows only where a letter run starts. For letters A, A, B at positions 0 to
        // 2, positions 0 and 2 show it and position 1 hides it.
        boolean first = position == 0 || !model.sortLetters.equals(list.get(position - 1).sortLetters);
        // GONE, not INVISIBLE, so hidden headers take no space. Visibility is set every time
        // because a recycled row keeps its previous state.
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        LinearLayout line = (LinearLayout) row.getChildAt(1);
        ((TextView) line.getChildAt(0)).setText(model.countryName);
        ((TextView) line.getChildAt(1)).setText(model.countryNumber);
        return row;
    }
}
