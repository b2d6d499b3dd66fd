// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.async;

/** Receives the outcome of an AsyncIface call. */
public interface AsyncMethodCallback<T> {
    void onComplete(T response);

    void onError(Exception exception);
}
