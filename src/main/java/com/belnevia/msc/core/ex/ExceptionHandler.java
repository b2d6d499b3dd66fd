package com.belnevia.msc.core.ex;

/** A link of the {@link ExceptionHandlerChain}. */
public interface ExceptionHandler<T extends Exception> {

    /** Whether this handler takes the exception. */
    boolean accept(T ex);

    /**
     * Handles an accepted exception; retryHandler (may be null) repeats the failed action.
     * The return value is passed back to the caller of the chain.
     */
    boolean handle(T ex, Runnable retryHandler);
}
