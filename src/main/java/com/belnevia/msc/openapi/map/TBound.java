/*
 * Holds a rectangle as four optional integer bounds and converts it to and from a Thrift struct.
 * Wire ids are fixed as minX 1, minY 2, maxX 3, maxY 4, and read and write both follow that
 * mapping even though the fields are declared in another order. Java serialization delegates to
 * the same read and write over a binary protocol.
 */
package com.belnevia.msc.openapi.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.transport.TIOStreamTransport;

public class TBound implements TBase
{
	private Integer minX;
	private Integer minY;
	private Integer maxY;
	private Integer maxX;
	private static final long serialVersionUID = 1L;
	/**
	 * All four headers have type 8 (i32), and index n is wire id n+1, so write uses index 2 for
	 * maxX and index 3 for maxY.
	 */
	public static TField[] _META = new TField[]{new TField((byte)8, (short)1), new TField((byte)8, (short)2), new TField((byte)8, (short)3), new TField((byte)8, (short)4)};

	/**
	 * Java deserialization hook that rebuilds the bounds from the binary Thrift encoding and turns
	 * a TException into an IOException carrying its message.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			TIOStreamTransport transport = new TIOStreamTransport(in);
			this.read(new TBinaryProtocol(transport));
		} catch (TException e) {
			throw new IOException(e.getMessage());
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			TIOStreamTransport transport = new TIOStreamTransport(out);
			this.write(new TBinaryProtocol(transport));
		} catch (TException e) {
			throw new IOException(e.getMessage());
		}
	}

	public Integer getMaxX() {
		return this.maxX;
	}

	public Integer getMaxY() {
		return this.maxY;
	}

	public Integer getMinX() {
		return this.minX;
	}

	public Integer getMinY() {
		return this.minY;
	}

	/**
	 * Reads fields until the stop type 0. An id from 1 to 4 is stored only if it arrives as an
	 * i32; any other type or id is skipped, so extra fields do not break parsing. Bounds that are
	 * absent from the input remain null, or keep any value they already had.
	 */
	public void read(TProtocol iprot) throws TException {
		while(true) {
			TField field = iprot.readFieldBegin();
			if(field.type == 0) {
				this.validate();
				return;
			}

			switch(field.id) {
				case 1:
					if(field.type == 8) {
						this.minX = Integer.valueOf(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if(field.type == 8) {
						this.minY = Integer.valueOf(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if(field.type == 8) {
						this.maxX = Integer.valueOf(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if(field.type == 8) {
						this.maxY = Integer.valueOf(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
			}

			iprot.readFieldEnd();
		}
	}

	public void setMaxX(Integer maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(Integer maxY) {
		this.maxY = maxY;
	}

	public void setMinX(Integer minX) {
		this.minX = minX;
	}

	public void setMinY(Integer minY) {
		this.minY = minY;
	}

	public void validate() throws TException {
	}

	public void write(TProtocol oprot) throws TException {
		this.validate();
		// Null bounds are left out, so a reader gets null back for them rather than zero.
		if(this.minX != null) {
			oprot.writeFieldBegin(_META[0]);
			oprot.writeI32(this.minX.intValue());
			oprot.writeFieldEnd();
		}

		if(this.minY != null) {
			oprot.writeFieldBegin(_META[1]);
			oprot.writeI32(this.minY.intValue());
			oprot.writeFieldEnd();
		}

		if(this.maxX != null) {
			oprot.writeFieldBegin(_META[2]);
			oprot.writeI32(this.maxX.intValue());
			oprot.writeFieldEnd();
		}

		if(this.maxY != null) {
			oprot.writeFieldBegin(_META[3]);
			oprot.writeI32(this.maxY.intValue());
			oprot.writeFieldEnd();
		}

		// Terminates the struct so that the reader's loop, including one nested inside
		// TMapQuery.read, can stop here.
		oprot.writeFieldStop();
	}
}
