package com.belnevia.widget.common;

/**
 * The app's visitor logic (guest or signed-in user), bound by the app's injector module.
 */
public interface LogicFace {
}
