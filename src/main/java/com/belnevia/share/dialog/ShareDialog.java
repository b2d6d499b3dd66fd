/*
 * Shows the share platforms as a grid and reports which one the user tapped. onCreate fills the
 * grid from ShareManager's platform list, one icon and label per cell, and makes the dialog its
 * click handler. onItemClick closes the dialog and passes the tapped platform to the listener from
 * setOnShareSelectedListener. That listener is read at tap time, so it may be set before or after
 * the dialog is shown.
 */
package com.belnevia.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.share.R;
import com.belnevia.share.ShareManager;
import com.belnevia.share.listener.OnShareSelectedListener;
import com.belnevia.share.thirdparty.ThirdParty;

/**
 * A grid of the share platforms. A tap closes the dialog and hands the platform to the listener.
 */
public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Null until set; a tap with no listener only closes the dialog.
     */
    private OnShareSelectedListener mOnShareSelectedListener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_selection_dialog);
        setCanceledOnTouchOutside(true);
        GridView grid = (GridView) findViewById(R.id.share_grid);
        // The list is a copy taken when the dialog is created, so cells follow ShareManager's
        // order: WeChat, Moments, QQ, QZone, Weibo, Renren.
        grid.setAdapter(new ArrayAdapter<ThirdParty>(getContext(), R.layout.share_grid_item,
                ShareManager.getInstance(getContext()).getThirdParties()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a cell the grid hands back, so each position only has its icon and label
                // reset; because getView is overridden, ArrayAdapter's own text binding is not
                // used.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.share_grid_item, parent, false);
                ThirdParty thirdParty = getItem(position);
                ((ImageView) view.findViewById(R.id.source_iv)).setImageResource(thirdParty.getIcon());
                ((TextView) view.findViewById(R.id.source_tv)).setText(thirdParty.getLabel());
                return view;
            }
        });
        grid.setOnItemClickListener(this);
    }

    public void setOnShareSelectedListener(OnShareSelectedListener listener) {
        mOnShareSelectedListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the dialog is already closing when the listener runs.
        dismiss();
        if (mOnShareSelectedListener != null) {
            mOnShareSelectedListener.onShareSelected((ThirdParty) parent.getItemAtPosition(position));
        }
    }
}
