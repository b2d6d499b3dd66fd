package com.belnevia.msc.core.client;

import java.io.IOException;

import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.transport.TTransportException;

import com.belnevia.msc.core.BaseMscApp;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.ex.ExceptionHandlerChain;
import com.belnevia.msc.openapi.type.TAppException;

/**
 * The callback of every AsyncIface call; the service proxy completes it on the main thread.
 * onError(Exception) turns the failure into an AppException: the server's TAppException keeps its
 * code, message and params, a transport failure becomes code -2, anything else -1 with the cause.
 * onError(AppException) hands it to the application's exception handler chain.
 */
public class Callback<T> implements AsyncMethodCallback<T> {

    @Override
    public void onComplete(T result) {
    }

    @Override
    public void onError(Exception ex) {
        onError(toAppException(ex));
    }

    public void onError(AppException ex) {
        ExceptionHandlerChain chain = BaseMscApp.getExceptionHandlerChain();
        if (chain != null) {
            chain.handle(ex, null);
        } else {
            ex.printStackTrace();
        }
    }

    public static AppException toAppException(Exception ex) {
        if (ex instanceof AppException) {
            return (AppException) ex;
        }
        if (ex instanceof TAppException) {
            TAppException t = (TAppException) ex;
            return new AppException(t.getCode() != null ? t.getCode() : AppException.CODE_CLIENT,
                    t.getMessage(), t.getParams());
        }
        if (ex instanceof TTransportException || ex instanceof IOException) {
            return new AppException(AppException.CODE_NETWORK, ex);
        }
        return new AppException(AppException.CODE_CLIENT, ex);
    }
}
