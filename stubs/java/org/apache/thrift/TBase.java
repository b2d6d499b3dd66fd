// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;

/** A struct that reads and writes its fields (up to and including the STOP marker). */
public interface TBase extends Serializable {
    void read(TProtocol iprot) throws TException;

    void write(TProtocol oprot) throws TException;

    void validate() throws TException;
}
