/*
 * Creates recycler item views by reflection. It calls the item class's public static
 * build(Context) method and casts the result, so each class passed in must declare that method and
 * return a BaseRecyclerItemView.
 */
package com.belnevia.msc.recyclerhelper;

import android.content.Context;

import java.lang.reflect.Method;

public class AARecyclerModelFactory extends RecyclerModelFactory
{

    public AARecyclerModelFactory(Builder builder)
    {
        super(builder);
    }

    @Override
    protected BaseRecyclerItemView newInstance(Context context, Class<?> clazz) throws Exception
    {
        Method method = clazz.getMethod("build", Context.class);
        return (BaseRecyclerItemView) method.invoke(clazz, context);
    }
}
