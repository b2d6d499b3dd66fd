/*
 * Wraps transactions as payment rows and builds a single end-of-list tip row, with a factory that
 * registers both view classes. The context field must be set before getTip, which reads a string
 * resource through it; PaymentListService_ sets it during construction.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;

import com.belnevia.msc.customitemview.PaymentListItemview_;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.pay.TTransaction;

import java.util.ArrayList;
import java.util.List;

public class PaymentListService {
    /**
     * Used for resource access by getTip; it stays null until a subclass assigns it.
     */
    Context context;
    public ModelFactory getFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder().addModel(PaymentListItemview_.class).addModel(TipItemView_.class).build();
        return modelFactory;
    }

    public List<SimpleItemEntity> getPaymentList(List<TTransaction> transactionList) {
        List<SimpleItemEntity> wrapper = new ArrayList<SimpleItemEntity>();
        for (int i = 0, count = transactionList.size(); i < count; i++) {
            ItemEntityCreator.create(transactionList.get(i)).setModelView(PaymentListItemview_.class).attach(wrapper);
        }
        return wrapper;
    }

    public SimpleItemEntity getTip() {
        // Returns one entity that is not attached to any list, so the caller decides where the tip
        // goes.
        return ItemEntityCreator.create(context.getString(R.string.no_more_content)).setModelView(TipItemView_.class);
    }
}
