/*
 * Defines the lost-and-found RPC contract and a blocking client for it. Each client call writes
 * its arguments through a send_ method, framed by sendBegin and sendEnd under the method name, and
 * then blocks in the matching recv_ method. That method reads the reply struct, where id 0 holds
 * the result and id 1 holds a TAppException that gets thrown. _META keeps the argument field
 * headers for each method, and both directions use the single protocol passed to the constructor.
 * AsyncIface declares callback-based forms of the same three calls, and nothing here implements
 * it.
 */
package com.belnevia.msc.openapi.lostfound;

import com.belnevia.msc.openapi.type.TAppException;

import java.util.concurrent.Future;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public class TLostFoundService
{
	/**
	 * Argument headers, one row per method: row 0 for query (struct, i64, i32 at ids 1 to 3), row
	 * 1 for getLfItem (i64 at id 1), row 2 for saveLfItem (struct at id 1).
	 */
	public static TField[][] _META = new TField[3][];

	static
	{
		TField[] queryFields = new TField[3];
		queryFields[0] = new TField((byte) 12, 1);
		queryFields[1] = new TField((byte) 10, 2);
		queryFields[2] = new TField((byte) 8, 3);
		_META[0] = queryFields;

		TField[] getLfItemFields = new TField[1];
		getLfItemFields[0] = new TField((byte) 10, 1);
		_META[1] = getLfItemFields;

		TField[] saveLfItemFields = new TField[1];
		saveLfItemFields[0] = new TField((byte) 12, 1);
		_META[2] = saveLfItemFields;
	}

	public interface AsyncIface
	{
		Future<TLfItemPage> query(TLfQuery query, Long offset, Integer count, AsyncMethodCallback<TLfItemPage> callback)
			throws TException;

		Future<TLfItem> getLfItem(Long id, AsyncMethodCallback<TLfItem> callback)
			throws TException;

		Future<TLfItem> saveLfItem(TLfItem item, AsyncMethodCallback<TLfItem> callback)
			throws TException;
	}

	public static class Client extends TServiceClient implements TLostFoundService.Iface
	{

		public Client(TProtocol iprot)
		{
			// The same protocol serves as input and output, so requests and replies share one
			// transport, and one call must finish before the next begins.
			super(iprot, iprot);
		}

		/**
		 * Blocking call: the request is fully written before recv_getLfItem starts reading the
		 * reply.
		 */
		public TLfItem getLfItem(Long id)
			throws TAppException, TException
		{
			this.send_getLfItem(id);
			return recv_getLfItem();
		}

		public TLfItemPage query(TLfQuery query, Long from, Integer count) throws TAppException,TException
		{
			this.send_query(query, from, count);
			return recv_query();
		}

		public TLfItem saveLfItem(TLfItem item)	throws TAppException, TException
		{
			this.send_saveLfItem(item);
			return this.recv_saveLfItem();
		}

		private void send_getLfItem(Long id) throws TException
		{
			this.sendBegin("getLfItem");
			// A null id leaves out field 1 entirely, so the argument struct holds only the stop
			// marker.
			if(id != null)
			{
				this.oprot_.writeFieldBegin(TLostFoundService._META[1][0]);
				this.oprot_.writeI64(id.longValue());
				this.oprot_.writeFieldEnd();
			}

			this.oprot_.writeFieldStop();
			this.sendEnd();
		}

		private void send_query(TLfQuery query, Long offset, Integer count)	throws TException
		{
			this.sendBegin("query");
			if(query != null)
			{
				// The query is nested as a struct field: its own write emits its fields and stop
				// marker between this field's begin and end.
				this.oprot_.writeFieldBegin(TLostFoundService._META[0][0]);
				query.write(this.oprot_);
				this.oprot_.writeFieldEnd();
			}

			if(offset != null)
			{
				this.oprot_.writeFieldBegin(TLostFoundService._META[0][1]);
				this.oprot_.writeI64(offset.longValue());
				this.oprot_.writeFieldEnd();
			}

			if(count != null)
			{
				this.oprot_.writeFieldBegin(TLostFoundService._META[0][2]);
				this.oprot_.writeI32(count.intValue());
				this.oprot_.writeFieldEnd();
			}

			this.oprot_.writeFieldStop();
			this.sendEnd();
		}

		private void send_saveLfItem(TLfItem item) throws TException
		{
			this.sendBegin("saveLfItem");
			if(item != null)
			{
				this.oprot_.writeFieldBegin(TLostFoundService._META[2][0]);
				item.write(this.oprot_);
				this.oprot_.writeFieldEnd();
			}

			this.oprot_.writeFieldStop();
			this.sendEnd();
		}

		/**
		 * Reads reply fields until the stop type 0. Field 0 of struct type yields the item and
		 * returns at once. Field 1 of struct type is decoded into a TAppException and thrown.
		 * Anything else is skipped. If only a stop marker arrives, the result is null.
		 */
		private TLfItem recv_getLfItem()throws TAppException, TException
		{
			TLfItem _result = null;
			this.receiveBegin();

			while(true)
			{
				TField field = this.iprot_.readFieldBegin();
				if(field.type == 0)
				{
					this.receiveEnd();
					return _result;
				}

				switch(field.id)
				{
					case 0:
						if(field.type == 12)
						{
							_result = new TLfItem();
							_result.read(this.iprot_);
							return _result;
						}
						else
						{
							TProtocolUtil.skip(this.iprot_, field.type);
						}
						break;

					case 1:
						if(field.type == 12)
						{
							TAppException ifaceResult = new TAppException();
							ifaceResult.read(this.iprot_);
							throw ifaceResult;
						}

						TProtocolUtil.skip(this.iprot_, field.type);
						break;

					default:
						TProtocolUtil.skip(this.iprot_, field.type);
				}

				this.iprot_.readFieldEnd();
			}
		}

		/**
		 * Same reply layout as recv_getLfItem, with a TLfItemPage in field 0.
		 */
		private TLfItemPage recv_query() throws TAppException, TException
		{
			TLfItemPage _result = null;
			this.receiveBegin();

			while(true)
			{
				TField field = this.iprot_.readFieldBegin();
				if(field.type == 0)
				{
					this.receiveEnd();
					return _result;
				}

				switch(field.id)
				{
					case 0:
						if(field.type == 12)
						{
							_result = new TLfItemPage();
							_result.read(this.iprot_);
							return _result;
						}
						else
						{
							TProtocolUtil.skip(this.iprot_, field.type);
						}
						break;

					case 1:
						if(field.type == 12)
						{
							TAppException ifaceResult = new TAppException();
							ifaceResult.read(this.iprot_);
							throw ifaceResult;
						}

						TProtocolUtil.skip(this.iprot_, field.type);
						break;

					default:
						TProtocolUtil.skip(this.iprot_, field.type);
				}

				this.iprot_.readFieldEnd();
			}
		}

		/**
		 * Same reply layout again, returning the saved TLfItem from field 0.
		 */
		private TLfItem recv_saveLfItem() throws TAppException,	TException
		{
			TLfItem _result = null;
			this.receiveBegin();

			while(true)
			{
				TField field = this.iprot_.readFieldBegin();
				if(field.type == 0)
				{
					this.receiveEnd();
					return _result;
				}

				switch(field.id)
				{
					case 0:
						if(field.type == 12)
						{
							_result = new TLfItem();
							_result.read(this.iprot_);
							return _result;
						}
						else
						{
							TProtocolUtil.skip(this.iprot_, field.type);
						}
						break;

					case 1:
						if(field.type == 12)
						{
							TAppException ifaceResult = new TAppException();
							ifaceResult.read(this.iprot_);
							throw ifaceResult;
						}

						TProtocolUtil.skip(this.iprot_, field.type);
						break;

					default:
						TProtocolUtil.skip(this.iprot_, field.type);
				}

				this.iprot_.readFieldEnd();
			}
		}
	}

	/**
	 * Blocking contract that Client implements; offset goes out as an i64 and count as an i32.
	 */
	public interface Iface
	{
		TLfItemPage query(TLfQuery query, Long offset, Integer count) throws TAppException, TException;

		TLfItem getLfItem(Long id) throws TAppException, TException;

		TLfItem saveLfItem(TLfItem item) throws TAppException, TException;
	}
}
