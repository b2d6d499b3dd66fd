/*
 * Shows a board menu as a moving poster strip whose posters open their item's URL when tapped.
 * bindView turns up to ten of the menu's items into poster entities for posterView.
 * onFinishInflate attaches the tap handler, and attaching to and detaching from the window start
 * and stop the movement. posterView must be assigned before onFinishInflate here runs; the
 * subclass does this.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.widget.views.poster.PosterEntity;
import com.belnevia.widget.views.poster.PosterView;
import com.belnevia.widget.views.poster.RCPosterView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BoardPosterItemView extends BaseItemModel<TMenu> {

    public final String TAG = "BoardPosterItemView";

    RCPosterView posterView;

    LauncherHandler launcherHandler;

    public BoardPosterItemView(Context context) {
        super(context);
        // Fills injectable members through the app's Guice injector as soon as the view exists.
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The cast relies on each entity's content being the TItem stored in handlePosterData.
        posterView.setOnItemClickListener(new PosterView.OnItemClickListener() {
            @Override
            public void onItemClickChanged(View view, PosterEntity posterEntity) {
                launcherHandler.start(getContext(), ((TItem) posterEntity.getContent()).getUrl());
            }
        });
    }


    @Override
    public void bindView() {
        Log.d(TAG, "handle poster msg");
        if (model.getContent() != null) {
            handlePosterData();
        }
    }

    private void handlePosterData() {
        TMenu tMenu = model.getContent();
        List<TItem> posterList = tMenu.getItems();
        List<PosterEntity> list = new ArrayList<>();
        // Caps the strip at ten posters: a menu with 14 items shows its first 10, and one with 3
        // shows all 3.
        int posterNum = Math.min(10, posterList.size());
        for (int i = 0; i < posterNum; i++) {
            TItem tItem = posterList.get(i);
            PosterEntity posterEntity = new PosterEntity();
            posterEntity.setUrl(tItem.getImgUrl());
            posterEntity.setContent(tItem);
            list.add(posterEntity);
        }

        posterView.setDatasource(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Movement runs only while the view is attached; onDetachedFromWindow stops it.
        posterView.startMove();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        posterView.stopMove();
    }
}
