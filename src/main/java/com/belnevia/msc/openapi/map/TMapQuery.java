/*
 * Describes a map search as a Thrift struct made of an optional TBound rectangle, a category id, a
 * keyword and a string-to-string filter map. write emits the non-null fields in id order 1 to 4
 * and nests the bound by calling its own write. read rebuilds the bound with TBound.read and
 * refills the filters map. Java serialization runs through the same binary encoding.
 */
package com.belnevia.msc.openapi.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class TMapQuery implements TBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Headers by index: struct at id 1, i32 at id 2, string at id 3, map at id 4.
	 */
	public static TField[] _META;
	private TBound bound;
	private Integer catId;
	private Map<String, String> filters;
	private String keyword;

	static
	{
		TField[] ret = new TField[4];
		ret[0] = new TField((byte) TType.STRUCT, 1);
		ret[1] = new TField((byte) TType.I32, 2);
		ret[2] = new TField((byte) TType.STRING, 3);
		ret[3] = new TField((byte) TType.MAP, 4);
		_META = ret;
	}

	public TMapQuery()
	{
		// filters starts as an empty LinkedHashMap, so a new query sends an empty map for field 4
		// unless setFilters(null) is called.
		this.filters = new LinkedHashMap<>();
	}

	/**
	 * Java deserialization hook that decodes this struct, nested bound included, with the binary
	 * protocol.
	 */
	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		try
		{
			TIOStreamTransport transport = new TIOStreamTransport(stream);
			this.read(new TBinaryProtocol(transport));
		}
		catch(TException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	private void writeObject(ObjectOutputStream stream)
		throws IOException
	{
		try
		{
			TIOStreamTransport transport = new TIOStreamTransport(stream);
			this.write(new TBinaryProtocol(transport));
		}
		catch(TException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	public TBound getBound()
	{
		return this.bound;
	}

	public Integer getCatId()
	{
		return this.catId;
	}

	public Map<String, String> getFilters()
	{
		return this.filters;
	}

	public String getKeyword()
	{
		return this.keyword;
	}

	/**
	 * Reads fields until the stop type 0, keeping a field only when its id and wire type match (12
	 * struct, 8 i32, 11 string, 13 map) and skipping everything else.
	 */
	public void read(TProtocol iprot)
		throws TException
	{
		while(true)
		{
			TField field = iprot.readFieldBegin();
			if(field.type == 0)
			{
				this.validate();
				return;
			}

			switch(field.id)
			{
				case 1:
					if(field.type == 12)
					{
						// A new TBound is created for each bound field, and its read consumes
						// input up to its own stop marker, which leaves this loop at the next
						// outer field.
						this.bound = new TBound();
						this.bound.read(iprot);
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if(field.type == 8)
					{
						this.catId = Integer.valueOf(iprot.readI32());
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if(field.type == 11)
					{
						this.keyword = iprot.readString();
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 4:
					if(field.type == 13)
					{
						TMap map = iprot.readMapBegin();
						// The map is rebuilt with capacity twice the entry count: 3 entries ask
						// for 6, which rounds up to 8 buckets with a resize threshold of 6 at the
						// default 0.75 load factor, so no rehash occurs. LinkedHashMap keeps wire
						// order for a later write, and a repeated key keeps the later value.
						this.filters = new LinkedHashMap<>(2 * map.size);

						for(int i = 0; i < map.size; ++i)
						{
							String key = iprot.readString();
							String value = iprot.readString();
							this.filters.put(key, value);
						}
						iprot.readMapEnd();
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				default:
					TProtocolUtil.skip(iprot, field.type);
			}

			iprot.readFieldEnd();
		}
	}

	public void setBound(TBound bound)
	{
		this.bound = bound;
	}

	public void setCatId(Integer catId)
	{
		this.catId = catId;
	}

	public void setFilters(Map<String, String> filters)
	{
		this.filters = filters;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public void validate()
		throws TException
	{
	}

	public void write(TProtocol oprot)
		throws TException
	{
		this.validate();
		if(this.bound != null)
		{
			oprot.writeFieldBegin(_META[0]);
			this.bound.write(oprot);
			oprot.writeFieldEnd();
		}

		if(this.catId != null)
		{
			oprot.writeFieldBegin(_META[1]);
			oprot.writeI32(this.catId.intValue());
			oprot.writeFieldEnd();
		}

		if(this.keyword != null)
		{
			oprot.writeFieldBegin(_META[2]);
			oprot.writeString(this.keyword);
			oprot.writeFieldEnd();
		}

		if(this.filters != null)
		{
			oprot.writeFieldBegin(_META[3]);
			// Key and value types are both 11 (string), and the announced size must equal the
			// number of pairs the loop writes after it.
			oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filters.size()));
			Iterator<Map.Entry<String, String>> iterator = this.filters.entrySet().iterator();

			while(iterator.hasNext())
			{
				Map.Entry<String, String> entry = iterator.next();
				oprot.writeString(entry.getKey());
				oprot.writeString(entry.getValue());
			}

			oprot.writeMapEnd();
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
	}
}
