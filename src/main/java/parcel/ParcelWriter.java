/*
 * Serializes typed fields into an Android Parcel, each preceded by a header int with the field id
 * in the low 16 bits and the payload size in bytes in the high 16 bits. Fixed-size values write
 * one header carrying their size; variable-size values write an escaped header through
 * writeHeaderStart, then the payload, then finishHeader goes back to patch in the real size.
 * Callers bracket a record with beginHeader and endHeader, passing endHeader the position
 * beginHeader returned. Nullable writers skip a null value entirely unless isRequired, in which
 * case they write a header of size 0.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

	/**
	 * Opens an outer variable-size section tagged 20293; keep the returned position for endHeader.
	 */
	public static int beginHeader(Parcel dest) {
		return ParcelWriter.writeHeaderStart(dest, 20293);
	}
	
	/**
	 * Needs the pos from the matching beginHeader, with every field written after it, so the
	 * patched size covers them all.
	 */
	public static void endHeader(Parcel dest, int pos) {
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeBoolean(Parcel dest, int fieldId, boolean val) {
		// Size 4 then the int 1 or 0; e.g. fieldId 3 with true writes 0x00040003 then 1.
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeInt(val ? 1 : 0);
	}
	
	public static void writeBooleanObject(Parcel dest, int fieldId, Boolean val,
			boolean isRequired) {
		// Null and not required writes nothing, so the field is absent; null and required writes
		// only a size-0 header with no payload.
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeInt(val ? 1 : 0);
	}
	
	public static void writeBundle(Parcel dest, int fieldId, Bundle val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeBundle(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeByte(Parcel dest, int fieldId, byte val) {
		ParcelWriter.writeHeader(dest, fieldId, 4);
		// The byte widens to a sign-extended 4-byte int, so its header size is 4.
		dest.writeInt(val);
	}
	
	public static void writeDouble(Parcel dest, int fieldId, double val) {
		ParcelWriter.writeHeader(dest, fieldId, 8);
		dest.writeDouble(val);
	}
	
	public static void writeDoubleObject(Parcel dest, int fieldId, Double val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		ParcelWriter.writeHeader(dest, fieldId, 8);
		dest.writeDouble(val);
	}
	
	public static void writeFloat(Parcel dest, int fieldId, float val) {
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeFloat(val);
	}
	
	public static void writeFloatObject(Parcel dest, int fieldId, Float val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeFloat(val);
	}
	
	public static void writeStrongBinder(Parcel dest, int fieldId, IBinder val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeStrongBinder(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeInt(Parcel dest, int fieldId, int val) {
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeInt(val);
	}
	
	public static void writeIntArray(Parcel dest, int fieldId, int[] val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeIntArray(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeIntegerObject(Parcel dest, int fieldId, Integer val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		ParcelWriter.writeHeader(dest, fieldId, 4);
		dest.writeInt(val);
	}
	
	public static void writeList(Parcel dest, int fieldId, List val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeList(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeLong(Parcel dest, int fieldId, long val) {
		ParcelWriter.writeHeader(dest, fieldId, 8);
		dest.writeLong(val);
	}
	
	public static void writeLongObject(Parcel dest, int fieldId, Long val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		ParcelWriter.writeHeader(dest, fieldId, 8);
		dest.writeLong(val);
	}
	
	public static void writeParcelable(Parcel dest, int fieldId, Parcelable val,
			int flags, boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		val.writeToParcel(dest, flags);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeString(Parcel dest, int fieldId, String val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeString(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static void writeStringList(Parcel dest, int fieldId, List<String> val,
			boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		dest.writeStringList(val);
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static <T extends Parcelable> void writeParcelableArray(Parcel dest,
			int fieldId, T[] val, int flags, boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		int len = val.length;
		// Element count first, then each element as either 0 for null or a length-prefixed
		// payload.
		dest.writeInt(len);
		
		for (int i = 0; i < len; i++) {
			T item = val[i];
			
			if (item == null) {
				dest.writeInt(0);
			} else {
				ParcelWriter.writeLengthPrefixed(dest, item, flags);
			}
		}
		
		ParcelWriter.finishHeader(dest, pos);
	}
	
	public static <T extends Parcelable> void writeParcelableList(Parcel dest,
			int fieldId, List<T> val, boolean isRequired) {
		if (val == null) {
			if (isRequired) {
				ParcelWriter.writeHeader(dest, fieldId, 0);
			}
			return;
		}
		int pos = ParcelWriter.writeHeaderStart(dest, fieldId);
		int len = val.size();
		dest.writeInt(len);
		
		for (int i = 0; i < len; i++) {
			T item = val.get(i);
			
			if (item == null) {
				dest.writeInt(0);
			} else {
				// List elements always use flags 0, unlike writeParcelableArray, which passes the
				// caller's flags.
				ParcelWriter.writeLengthPrefixed(dest, item, 0);
			}
		}
		
		ParcelWriter.finishHeader(dest, pos);
	}
	
	/** Writes a header whose size is patched in later by finishHeader; returns the payload start. */
	private static int writeHeaderStart(Parcel dest, int fieldId) {
		// 0xffff in the high half marks that the size follows in the next int, written here as a 0
		// placeholder.
		dest.writeInt(fieldId | 0xffff0000);
		dest.writeInt(0);
		
		// The returned position is just after the placeholder, so finishHeader writes the size at
		// pos - 4.
		return dest.dataPosition();
	}
	
	/** Goes back and fills in the payload size written since pos. */
	private static void finishHeader(Parcel dest, int pos) {
		// The payload must run contiguously from pos with no repositioning; e.g. pos 8 and a
		// 12-byte payload end at 20, so 12 is written at offset 4 and the position returns to 20.
		int newPos = dest.dataPosition();
		dest.setDataPosition(pos - 4);
		dest.writeInt(newPos - pos);
		dest.setDataPosition(newPos);
	}
	
	private static void writeHeader(Parcel dest, int fieldId, int size) {
		// Valid only for sizes below 65536 and field ids that fit in 16 bits, since higher bits
		// would merge with the size.
		dest.writeInt(fieldId | (size << 16));
	}
	
	private static void writeLengthPrefixed(Parcel dest, Parcelable val, int flags) {
		// Reserves an int slot, where the 1 is a placeholder overwritten with the payload's byte
		// count, then resumes after the payload; unlike writeHeaderStart, no field id is written.
		int pos = dest.dataPosition();
		dest.writeInt(1);
		
		int pos1 = dest.dataPosition();
		val.writeToParcel(dest, flags);
		
		int pos2 = dest.dataPosition();
		dest.setDataPosition(pos);
		dest.writeInt(pos2 - pos1);
		dest.setDataPosition(pos2);
	}

}
