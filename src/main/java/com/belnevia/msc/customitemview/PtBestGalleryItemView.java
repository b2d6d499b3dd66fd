/*
 * Shows one card in the horizontal gallery of a best-pick entry. bindView shows the item's title,
 * first tag and icon, and keeps the parent TPtBest read from the model's "ptBest" attribute.
 * clickItem opens that parent's URL through LauncherHandler.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.feed.TPtBest;
import com.belnevia.msc.openapi.feed.TPtBestItem;
import com.belnevia.msc.recyclerhelper.BaseRecyclerItemView;
import com.belnevia.msc.utils.CollectionsUtil;

public class PtBestGalleryItemView extends BaseRecyclerItemView<TPtBestItem>{
    ImageView imageView;

    TextView title;

    TextView tag;

    DisplayOption displayOption;

    LauncherHandler launcherHandler;

    private TPtBest ptBest;

    public PtBestGalleryItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        title.setText(model.getContent().getTitle());
        // When there are no tags, the tag text is left as an earlier bind set it.
        if(!CollectionsUtil.isEmpty(model.getContent().getTags())){
            tag.setText(model.getContent().getTags().get(0));
        }
        ImageLoader.getInstance().displayImage(model.getContent().getIconUrl(), imageView, displayOption.mPtBestJobDisplayImageOptions);
        ptBest = model.getAttr("ptBest", TPtBest.class);
    }

    void clickItem(){
        // The parent's URL is used, so every card in the same gallery opens the same target.
        launcherHandler.start(getContext(), ptBest.getUrl());
    }
}
