/*
 * Declares a Thrift map service with three calls: a paged point-of-interest query, a single point
 * lookup by id, and a nearest-campus lookup for a location. Iface and AsyncIface give the blocking
 * and callback forms of the same calls. Client implements the blocking form over one protocol.
 * Each Client call writes its non-null arguments as numbered fields described by the shared _META
 * table. It then ends the request and reads reply fields until one carries the result or a
 * TAppException. Each call sends and then receives on the same protocol pair, so calls on one
 * Client must not overlap.
 */
package com.belnevia.msc.openapi.map;

import com.belnevia.msc.openapi.type.TAppException;
import com.belnevia.msc.openapi.type.TLocation;

import java.util.concurrent.Future;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class TMapService {

    /**
     * Blocking contract that Client implements. A TAppException carries an error the service
     * reported, while TException covers transport and protocol failures.
     */
    public static interface Iface {

        public TPoiPage query(TMapQuery query, Long cursor, Integer pageSize) throws TAppException, TException;

        public TPoi getPoi(Long id) throws TAppException, TException;

        public TLocation getNearestCampus(TLocation location) throws TAppException, TException;

    }

    /**
     * Callback form of the same three calls. The result goes to the AsyncMethodCallback, and each
     * method also returns a Future. Only TException is declared to be thrown directly.
     */
    public static interface AsyncIface {

        public Future<TPoiPage> query(TMapQuery query, Long cursor, Integer pageSize, AsyncMethodCallback<TPoiPage> resultHandler) throws TException;

        public Future<TPoi> getPoi(Long id, AsyncMethodCallback<TPoi> resultHandler) throws TException;

        public Future<TLocation> getNearestCampus(TLocation location, AsyncMethodCallback<TLocation> resultHandler) throws TException;

    }

    public static class Client extends TServiceClient implements Iface {

        /**
         * The same protocol serves as both input and output, so requests and replies share one
         * transport.
         */
        public Client(TProtocol prot)
        {
            super(prot, prot);
        }

        @Override
        public TPoiPage query(TMapQuery query, Long cursor, Integer pageSize) throws TAppException, TException
        {
            // Each argument is optional on the wire, so a null one is left out rather than sent as
            // a default; field ids 1 to 3 come from _META[0].
            sendBegin("query");
            if(query != null){            
                oprot_.writeFieldBegin(_META[0][0]);
                query.write(oprot_);  
                oprot_.writeFieldEnd();                
            }
            if(cursor != null) {            
                oprot_.writeFieldBegin(_META[0][1]);
                oprot_.writeI64(cursor);                
                oprot_.writeFieldEnd();
            }
            if(pageSize != null) {            
                oprot_.writeFieldBegin(_META[0][2]);
                oprot_.writeI32(pageSize);
                oprot_.writeFieldEnd();
            }            
            // The stop marker ends the argument struct and must follow the last field written, or
            // the reader cannot tell where the arguments end.
            oprot_.writeFieldStop();
            
            sendEnd();

            receiveBegin();
        
            // Reads reply fields until STOP. Id 0 holding a struct is the page and returns at
            // once; id 1 holding a struct is decoded as TAppException and thrown. Anything else,
            // including a known id with the wrong type, is skipped so the stream stays aligned.
            while (true) {
                TField _field = iprot_.readFieldBegin();
                if (_field.type == TType.STOP) { 
                    break;
                }
                switch (_field.id) {
                    case 0:
                        if (_field.type == TType.STRUCT) {
                            TPoiPage _result = new TPoiPage();
                            _result.read(iprot_);
                            return _result;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    case 1:
                        if (_field.type == TType.STRUCT) {
                            TAppException _ex = new TAppException();                            
                            _ex.read(iprot_);
                            throw _ex;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot_, _field.type);
                        break;
                }
                iprot_.readFieldEnd();
            }
        
            receiveEnd(); 
        
            // Reached only when the reply ended without a result or error field, so callers must
            // handle null.
            return null;
        }

        @Override
        public TPoi getPoi(Long id) throws TAppException, TException
        {
            // The id goes out as I64 field 1 from _META[1] and is left out when null.
            sendBegin("getPoi");
            if(id != null){            
                oprot_.writeFieldBegin(_META[1][0]);
                oprot_.writeI64(id);                 
                oprot_.writeFieldEnd();                
            }         
            oprot_.writeFieldStop();
            
            sendEnd();

            receiveBegin();
        
            // Same reply handling as query: field 0 gives the TPoi, field 1 throws TAppException,
            // and other fields are skipped.
            while (true) {
                TField _field = iprot_.readFieldBegin();
                if (_field.type == TType.STOP) { 
                    break;
                }
                switch (_field.id) {
                    case 0:
                        if (_field.type == TType.STRUCT) {
                            TPoi _result = new TPoi();
                            _result.read(iprot_);
                            return _result;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    case 1:
                        if (_field.type == TType.STRUCT) {
                            TAppException _ex = new TAppException();                            
                            _ex.read(iprot_);
                            throw _ex;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot_, _field.type);
                        break;
                }
                iprot_.readFieldEnd();
            }
        
            receiveEnd(); 
        
            return null;
        }

        @Override
        public TLocation getNearestCampus(TLocation location) throws TAppException, TException
        {
            // The location struct is written as field 1 from _META[2]; a null location sends an
            // argument struct holding only the stop marker.
            sendBegin("getNearestCampus");
            if(location != null){            
                oprot_.writeFieldBegin(_META[2][0]);
                location.write(oprot_);                 
                oprot_.writeFieldEnd();                
            }         
            oprot_.writeFieldStop();
            
            sendEnd();

            receiveBegin();
        
            while (true) {
                TField _field = iprot_.readFieldBegin();
                if (_field.type == TType.STOP) { 
                    break;
                }
                switch (_field.id) {
                    case 0:
                        if (_field.type == TType.STRUCT) {
                            TLocation _result = new TLocation();
                            _result.read(iprot_);
                            return _result;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    case 1:
                        if (_field.type == TType.STRUCT) {
                            TAppException _ex = new TAppException();                            
                            _ex.read(iprot_);
                            throw _ex;
                        } else {
                            TProtocolUtil.skip(iprot_, _field.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot_, _field.type);
                        break;
                }
                iprot_.readFieldEnd();
            }
        
            receiveEnd(); 
        
            // Null when neither a location nor an error came back.
            return null;
        }

    }

    /**
     * Field descriptors indexed first by call (0 query, 1 getPoi, 2 getNearestCampus) and then by
     * argument in id order. The Client methods index it by hand, so reordering rows or entries
     * changes what goes on the wire.
     */
    public static TField[][] _META = new org.apache.thrift.protocol.TField[][]{
        new org.apache.thrift.protocol.TField[]{
            new org.apache.thrift.protocol.TField(TType.STRUCT,  (short) 1),
            new org.apache.thrift.protocol.TField(TType.I64, (short) 2),
            new org.apache.thrift.protocol.TField(TType.I32, (short) 3)
        }
        ,
        new org.apache.thrift.protocol.TField[]{
            new org.apache.thrift.protocol.TField(TType.I64, (short) 1)
        }
        ,
        new org.apache.thrift.protocol.TField[]{
            new org.apache.thrift.protocol.TField(TType.STRUCT, (short) 1)
        }

    };

}
