/*
 * Supplies a ViewPager with one page per entity in list. instantiateItem asks the factory for a
 * new view of the class the entity names, gives it its position and the whole list, and adds it to
 * the container. The view itself serves as the page key, so isViewFromObject matches by identity
 * and destroyItem removes that same view.
 */
package com.belnevia.msc.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;

/** Pages of item views: each entity shown by the item view it names, made through the factory. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SimplePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<SimpleItemEntity> list;
    private final ModelFactory factory;

    public SimplePagerAdapter(Context context, List<SimpleItemEntity> list, ModelFactory factory) {
        this.context = context;
        this.list = list;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleItemEntity entity = list.get(position);
        // Pages are not recycled: each instantiation builds a new view through the factory.
        BaseItemModel view = factory.newView(context, entity.getModelView());
        view.setViewPosition(position);
        view.setModel(entity, list);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the page key, so a reference comparison is the
        // match.
        return view == object;
    }
}
