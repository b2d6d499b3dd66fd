/*
 * Shows a list of files as a picture grid. afterViews creates an adapter from the picture
 * service's item factory and attaches it to the grid. bindView replaces the adapter's list with
 * wrappers built from the bound files, and getData reads the file contents back out. afterViews
 * must run before bindView or getData, since both use the adapter it creates.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.service.PicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 目前仅支持图片的展示,展示多个图片控件 即控件在gridview里
 */
public class PicGridView extends BaseItemModel<List<TFile>>
{

    /**
     * Created in afterViews and null before that.
     */
    private SimpleModelAdapter adapter;

    GridView gridView;

    PicService picService;

    public PicGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PicGridView(Context context)
    {
        super(context);
    }

    void afterViews()
    {
        adapter = new SimpleModelAdapter(getContext(), picService.getItemFactory());
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindView()
    {
        adapter.setList(picService.getWrapperList(model.getContent()));
        adapter.notifyDataSetChanged();
    }

    public List<TFile> getData()
    {
        List<TFile> tFileList = new ArrayList<TFile>();
        for (SimpleItemEntity<TFile> wrap : adapter.getList()) {
            // Entries with no content are dropped, so the result can be shorter than the adapter's
            // list.
            if (wrap.getContent() != null)
                tFileList.add(wrap.getContent());
        }
        return tFileList;
    }
}
