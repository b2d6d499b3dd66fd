/*
 * Guice provider that builds a SharedPrefer from the injected Context; the singleton binding in
 * MscModule means get runs once per injector.
 */
package com.belnevia.msc.inject;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.belnevia.widget.common.SharedPrefer;

public class SharedPreferProvider implements Provider<SharedPrefer> {

	@Inject
	protected Context context;

	@Override
	public SharedPrefer get() {
		return new SharedPrefer(context);
	}

}
