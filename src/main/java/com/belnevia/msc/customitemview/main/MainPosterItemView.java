/*
 * Shows a rotating poster banner in a list row. bindView filters the TMenu's items to those with a
 * non-empty body, keeps at most ten, wraps each as a PosterEntity carrying its image URL and the
 * TItem, and hands them to the PosterView. A poster tap records a tracking event and launches the
 * item's URL. Attaching to a window starts the banner's motion and detaching stops it.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.views.poster.PosterEntity;
import com.belnevia.widget.views.poster.PosterView;

import java.util.ArrayList;
import java.util.List;

public class MainPosterItemView extends BaseItemModel<TMenu> {

    PosterView posterView;

    DisplayOption options;

    public final String TAG = "MainPosterItemView";

    private String page;

    LauncherHandler launcherHandler;

    /**
     * Called once posterView is bound; the listener reads page at tap time, so it uses the value
     * from the latest bindView.
     */
    void afterViews() {
        posterView.setOnItemClickListener(new PosterView.OnItemClickListener() {
            @Override
            public void onItemClickChanged(View v, PosterEntity t) {
                appTrackService.track(page, "海报位", ((TItem) t.getContent()).getTitle());
                launcherHandler.start(getContext(), ((TItem) t.getContent()).getUrl());
            }
        });
    }

    public MainPosterItemView(Context context) {
        super(context);
        // Injects members through the MscGuice injector right after construction, in both
        // constructors.
        MscGuice.getInjector().injectMembers(this);
    }

    public MainPosterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void bindView() {
        Log.d(TAG, "handle poster msg");

        if (model.getContent() != null) {
            handlePosterData();
        }

        // page comes from the model's "tag" attribute, with "职位" given as the default.
        page = StringUtils.defaultString(model.getAttr("tag", String.class), "职位");

    }

    private void handlePosterData() {

        TMenu tMenu = model.getContent();

        List<TItem> posterList = filterItems(tMenu.getItems());

        final List<PosterEntity> list = new ArrayList<PosterEntity>();

        // Caps the banner at ten posters: 14 items of which 3 have empty bodies leave 11, and only
        // the first 10 are shown.
        int posterNum = Math.min(10, posterList.size());
        for (int i = 0; i < posterNum; i++) {
            final TItem tItem = posterList.get(i);
            PosterEntity posterEntity = new PosterEntity();
            posterEntity.setUrl(tItem.getImgUrl());
            posterEntity.setContent(tItem);
            list.add(posterEntity);
        }

        posterView.setDisplayOption(options.mADDisplayImageOptions);
        posterView.setDatasource(list);
    }

    private List<TItem> filterItems(List<TItem> items) {
        List<TItem> tItems = new ArrayList<TItem>();
        for (TItem tItem : items) {
            // TextUtils.isEmpty treats both null and "" as empty, so such items never become
            // posters.
            if (!TextUtils.isEmpty(tItem.getBody())) {
                tItems.add(tItem);
            }
        }
        return tItems;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // posterView must already be bound when the view is attached.
        posterView.startMove();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        posterView.stopMove();
    }
}
