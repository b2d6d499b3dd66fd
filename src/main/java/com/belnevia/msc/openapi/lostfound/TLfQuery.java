/*
 * Carries a lost-and-found search filter as a Thrift struct with five optional fields: two boolean
 * flags, a list of string tags, a keyword and an integer claimed value. write emits only the
 * non-null fields, in id order 1 to 5, each under the matching _META header, and then a stop
 * marker. read consumes fields until the stop marker and assigns only those whose id and wire type
 * both match. Java serialization goes through the same read and write over a binary protocol, so
 * both paths share one encoding.
 */
package com.belnevia.msc.openapi.lostfound;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class TLfQuery implements TBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Field headers by position: entry n carries wire id n+1 and the type that write uses for that
	 * field, so write depends on this order.
	 */
	public static TField[] _META;
	private Boolean isFound;
	private Boolean isMy;
	private List<String> tags;
	private String keyword;
	private Integer claimed;

	static
	{
		TField[] ret = new TField[5];
		ret[0] = new TField((byte) TType.BOOL, 1);
		ret[1] = new TField((byte) TType.BOOL, 2);
		ret[2] = new TField((byte) TType.LIST, 3);
		ret[3] = new TField((byte) TType.STRING, 4);
		ret[4] = new TField((byte) TType.I32, 5);
		_META = ret;
	}

	public TLfQuery()
	{
		// claimed starts at -1 rather than null, so a freshly built query always sends field 5
		// unless setClaimed(null) is called.
		this.claimed = Integer.valueOf(-1);
	}

	/**
	 * Java deserialization hook: decodes the struct from the object stream with the Thrift binary
	 * protocol and rewraps any TException as an IOException that keeps only its message.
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

	/**
	 * Java serialization hook that writes the same binary Thrift encoding that readObject expects.
	 */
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

	public Integer getClaimed()
	{
		return this.claimed;
	}

	public String getKeyword()
	{
		return this.keyword;
	}

	public List<String> getTags()
	{
		return this.tags;
	}

	public Boolean isIsFound()
	{
		return this.isFound;
	}

	public Boolean isIsMy()
	{
		return this.isMy;
	}

	/**
	 * Loops over incoming field headers until one has type 0 (stop), then runs validate. A known
	 * id is stored only when its wire type matches (2 bool, 15 list, 11 string, 8 i32); a mismatch
	 * or an unknown id is skipped, and the field keeps its prior value. Example: if id 5 arrives
	 * as an i64, it is skipped and claimed stays -1 on a new object.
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
					if(field.type == 2)
					{
						this.isFound = Boolean.valueOf(iprot.readBool());
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 2:
					if(field.type == 2)
					{
						this.isMy = Boolean.valueOf(iprot.readBool());
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 3:
					if(field.type == 15)
					{
						TList list = iprot.readListBegin();
						// Each list read replaces tags with a new list sized to the announced
						// count and fills it with strings in wire order.
						this.tags = new ArrayList<>(list.size);

						for(int i = 0; i < list.size; ++i)
						{
							String tag = iprot.readString();
							this.tags.add(tag);
						}
						iprot.readListEnd();
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 4:
					if(field.type == 11)
					{
						this.keyword = iprot.readString();
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				case 5:
					if(field.type == 8)
					{
						this.claimed = Integer.valueOf(iprot.readI32());
					}
					else
					{
						TProtocolUtil.skip(iprot, field.type);
					}
					break;

				default:
					TProtocolUtil.skip(iprot, field.type);
			}

			// Closes the field after the switch, including after a skip.
			iprot.readFieldEnd();
		}
	}

	public void setClaimed(Integer claimed)
	{
		this.claimed = claimed;
	}

	public void setIsFound(Boolean isFound)
	{
		this.isFound = isFound;
	}

	public void setIsMy(Boolean isMy)
	{
		this.isMy = isMy;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public void setTags(List<String> tags)
	{
		this.tags = tags;
	}

	public void validate()
		throws TException
	{
	}

	public void write(TProtocol oprot)
		throws TException
	{
		this.validate();
		if(this.isFound != null)
		{
			oprot.writeFieldBegin(_META[0]);
			oprot.writeBool(this.isFound.booleanValue());
			oprot.writeFieldEnd();
		}

		if(this.isMy != null)
		{
			oprot.writeFieldBegin(_META[1]);
			oprot.writeBool(this.isMy.booleanValue());
			oprot.writeFieldEnd();
		}

		if(this.tags != null)
		{
			oprot.writeFieldBegin(_META[2]);
			// Element type 11 marks each entry as a string; the count comes from tags.size() and
			// must equal the number of strings the iterator writes after it.
			oprot.writeListBegin(new TList((byte) 11, this.tags.size()));
			Iterator<String> iterator = this.tags.iterator();

			while(iterator.hasNext())
			{
				String tag = iterator.next();
				oprot.writeString(tag);
			}

			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}

		if(this.keyword != null)
		{
			oprot.writeFieldBegin(_META[3]);
			oprot.writeString(this.keyword);
			oprot.writeFieldEnd();
		}

		if(this.claimed != null)
		{
			oprot.writeFieldBegin(_META[4]);
			oprot.writeI32(this.claimed.intValue());
			oprot.writeFieldEnd();
		}

		// The stop marker ends the struct, and read relies on it to leave its loop.
		oprot.writeFieldStop();
	}
}
