/*
 * Guice module binding LogicFace to Visitor and SharedPrefer to SharedPreferProvider, both in
 * singleton scope, so each injector hands out one shared instance of each.
 */
package com.belnevia.msc.inject;

import android.util.Log;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.common.LogicFace;
import com.belnevia.widget.common.SharedPrefer;

public class MscModule extends AbstractModule {

	@Override
	protected void configure() {
		Log.v("Msc", "MscModule init...");

		bind(LogicFace.class).to(Visitor.class).in(Scopes.SINGLETON);
		bind(SharedPrefer.class).toProvider(SharedPreferProvider.class).in(Scopes.SINGLETON);
	}

}
