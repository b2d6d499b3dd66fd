package com.belnevia.msc.core.ex;

import java.util.LinkedList;

/** Hands an exception to the first handler, in order, that accepts it. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ExceptionHandlerChain {

    private final LinkedList<ExceptionHandler> handlers = new LinkedList<ExceptionHandler>();

    public ExceptionHandlerChain addFirst(ExceptionHandler handler) {
        handlers.addFirst(handler);
        return this;
    }

    public ExceptionHandlerChain addLast(ExceptionHandler handler) {
        handlers.addLast(handler);
        return this;
    }

    /**
     * Returns what the accepting handler returns; false when no handler accepts the exception
     * (a handler's type not matching the exception counts as not accepting).
     */
    public boolean handle(Exception ex, Runnable retryHandler) {
        for (ExceptionHandler handler : handlers) {
            boolean accepted;
            try {
                accepted = handler.accept(ex);
            } catch (ClassCastException e) {
                accepted = false;
            }
            if (accepted) {
                return handler.handle(ex, retryHandler);
            }
        }
        return false;
    }
}
