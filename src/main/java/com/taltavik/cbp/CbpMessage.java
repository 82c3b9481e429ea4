package com.taltavik.cbp;

import java.util.HashMap;

/**
 * One message of the SDK message loop: the source pid that sent it, a message id, and numbered
 * fields (unsigned ints, 64-bit values, strings and native handles). A getter returns its default
 * when the field is absent or holds another kind of value.
 */
public class CbpMessage {
	private final int srcPid;
	private final int msgId;
	private final HashMap<Integer, Object> fields = new HashMap<Integer, Object>();

	public CbpMessage(int srcPid, int msgId) {
		this.srcPid = srcPid;
		this.msgId = msgId;
	}

	public int getSrcPid() {
		return srcPid;
	}

	public int getMsgID() {
		return msgId;
	}

	public CbpMessage setUI(int field, int value) {
		fields.put(field, Integer.valueOf(value));
		return this;
	}

	public CbpMessage setXXLSIZE(int field, long value) {
		fields.put(field, Long.valueOf(value));
		return this;
	}

	public CbpMessage setStr(int field, String value) {
		fields.put(field, value);
		return this;
	}

	/** A handle is a 64-bit value that the native readers (getXxxByAddress) resolve. */
	public CbpMessage setHandle(int field, long handle) {
		fields.put(field, new Handle(handle));
		return this;
	}

	public int getUI(int field, int def) {
		Object v = fields.get(field);
		return v instanceof Integer ? (Integer) v : def;
	}

	public long getXXLSIZE(int field, long def) {
		Object v = fields.get(field);
		return v instanceof Long ? (Long) v : v instanceof Integer ? (Integer) v : def;
	}

	public String getStr(int field) {
		Object v = fields.get(field);
		return v instanceof String ? (String) v : null;
	}

	public long getHandle(int field) {
		Object v = fields.get(field);
		return v instanceof Handle ? ((Handle) v).value : 0;
	}

	@Override
	public String toString() {
		return "CbpMessage[src=" + srcPid + ", id=" + msgId + ", " + fields + "]";
	}

	private static final class Handle {
		final long value;

		Handle(long value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "handle:" + value;
		}
	}
}
