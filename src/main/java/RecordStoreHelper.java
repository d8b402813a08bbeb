/*
 * Wraps MIDP record store calls so that each one opens the named store, does one operation and
 * closes it again. Any exception becomes a printed message and a false, -1 or {-1} result instead
 * of being thrown. No store stays open between calls, so callers keep only store names and record
 * ids. Only createRecordStore opens with create enabled, so every other method fails when the
 * store is absent.
 */
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
	
	/**
	 * Opening with create enabled also succeeds on an existing store, so true means the store
	 * exists now, not that it is new.
	 */
	public final boolean createRecordStore(String key) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(key, true);
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println("Fail to create New RecordStore");
		}
		return false;
	}
	
	/**
	 * Opening without create throws when the store is missing, and any other failure also reads as
	 * false.
	 */
	public final boolean recordStoreExists(String key) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(key, false);
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println("Record not exist");
		}
		return false;
	}
	
	/**
	 * The returned id comes from the store, so the first add to a fresh store yields 1; -1 means
	 * the open or the add failed.
	 */
	public final int addRecord(String key, byte[] dataBytes) {
		int recordId = -1;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(key, false);
			recordId = recordStore.addRecord(dataBytes, 0, dataBytes.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.err.println("Fail to add Record");
			close(recordStore);
		}
		return recordId;
	}

    public final boolean setRecord(String key, int recordId, byte[] dataBytes) {
		boolean isRecordSet = false;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(key, false);
			recordStore.setRecord(recordId, dataBytes, 0, dataBytes.length);
			recordStore.closeRecordStore();
			isRecordSet = true;
		} catch (Exception e) {
			System.err.println("Fail to set Record");
			close(recordStore);
		}
		return isRecordSet;
	}
    
    /**
     * A failed open or read returns the one-byte array {-1}, never null, so callers can index [0]
     * without a null check.
     */
    public final byte[] readRecord(String key, int recordId) {
		byte[] recordData;
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(key, false);
			// Sizing the buffer from getRecordSize makes the array exactly the record's length; an
			// empty record gives an empty array.
			int readRecordSize = recordStore.getRecordSize(recordId);
			recordData = new byte[readRecordSize];
			recordStore.getRecord(recordId, recordData, 0);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Fail to readRecord");
			close(recordStore);
			recordData = new byte[] { -1 };
		}
		return recordData;
	}

	/**
	 * Closes a store that a failed operation left open; a store that never opened is skipped.
	 */
	private static void close(RecordStore recordStore) {
		try {
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
