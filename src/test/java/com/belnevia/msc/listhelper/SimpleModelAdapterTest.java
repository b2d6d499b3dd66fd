/*
 * Builds a ModelFactory from item view classes, fills a SimpleModelAdapter with four
 * SimpleItemEntity rows and checks how rows map to view types and to views. Registering a class
 * twice does not add a second view type. A row whose view class was never registered is ignored
 * for recycling, and a convertView is reused only when the row's type matches.
 */
package com.belnevia.msc.listhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.ChooseTitleItemView_;
import com.belnevia.msc.customitemview.FooterItemView_;
import com.belnevia.msc.customitemview.TipItemView_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each registered item view class is a view type; a row is shown by the view its entity names. */
@RunWith(RobolectricTestRunner.class)
public class SimpleModelAdapterTest {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rowsGetTheViewTypeAndViewOfTheirRegisteredModel() {
        Application app = RuntimeEnvironment.getApplication();
        // TipItemView_ is registered twice, yet the count stays at two types.
        ModelFactory factory = new ModelFactory.Builder().addModel(TipItemView_.class)
                .addModel(FooterItemView_.class).addModel(TipItemView_.class).build();
        List<SimpleItemEntity> rows = new ArrayList<SimpleItemEntity>();
        // attach puts each entity into rows in call order, which sets adapter positions 0 to 3.
        new SimpleItemEntity<String>("tip one").setModelView(TipItemView_.class).attach(rows);
        new SimpleItemEntity<String>("footer").setModelView(FooterItemView_.class).attach(rows);
        new SimpleItemEntity<String>("tip two").setModelView(TipItemView_.class).attach(rows);
        new SimpleItemEntity<String>("title").setModelView(ChooseTitleItemView_.class).attach(rows);
        SimpleModelAdapter adapter = new SimpleModelAdapter(app, factory);
        adapter.addList(rows);
        FrameLayout parent = new FrameLayout(app);

        assertEquals(2, adapter.getViewTypeCount());
        // Types are numbered by first registration: TipItemView_ is 0 and FooterItemView_ is 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
        // ChooseTitleItemView_ was never added to the factory, so its row gets
        // IGNORE_ITEM_VIEW_TYPE.
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, adapter.getItemViewType(3));

        View tip = adapter.getView(0, null, parent);
        assertTrue(tip instanceof TipItemView_);
        assertEquals("tip one", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        // A tip view passed as convertView for a footer row is not used; a new FooterItemView_ is
        // built instead.
        View footer = adapter.getView(1, tip, parent);
        assertTrue(footer instanceof FooterItemView_);
        assertEquals("footer", ((TextView) footer.findViewById(R.id.tv_footer)).getText().toString());
        // Same type, so the given view comes back and is rebound to "tip two".
        assertSame(tip, adapter.getView(2, tip, parent));
        assertEquals("tip two", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        // An ignored type never recycles, even when a convertView is offered.
        View title = adapter.getView(3, tip, parent);
        assertNotSame(tip, title);
        assertEquals("title", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
    }
}
