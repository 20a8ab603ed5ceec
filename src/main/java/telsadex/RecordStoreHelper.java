/*
 * Stores flags, bytes and decimal-digit integers as records in one MIDP record store named
 * "regPG". Each public method opens the store if it is closed, makes a single RMS call and closes
 * it again, so store is non-null only during a call. The constructor compares the record count
 * with the number expected and sets needsInit, which tells the caller to create the records with
 * addByteRecord before saving into them. RMS exceptions are printed and not rethrown, so save
 * methods fail silently and load methods return their default result.
 */
package telsadex;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

class RecordStoreHelper
{
    /**
     * Thirty-two zero bytes used as the starting content of new records, so a requested length
     * must fit in 32 bytes.
     */
    private static final byte[] zeroBuffer = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                              0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                              0, 0, 0, 0, 0, 0, 0, 0};
    private static RecordStore store = null;
    /**
     * Set to true when too few records exist; nothing in this class sets it back to false.
     */
    public static boolean needsInit = false;
    /**
     * After saveIntRecord, holds each value's digit count when it was shorter than 3 characters,
     * and 0 otherwise.
     */
    private static int[] digitCounts = null;

    public RecordStoreHelper(int types)
    {
        try
        {
            checkRecordCount(types);
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

    private static final void checkRecordCount(int needed) throws RecordStoreException
    {
    	try
        {
	        System.out.println("Hasta los...");

	        if (store == null) openStore();

	        // RMS record IDs start at 1, so fewer records than needed means some expected IDs do
	        // not exist yet.
	        if (store.getNumRecords() < needed) needsInit = true;
	        closeStore();
        }
        catch (RecordStoreNotOpenException e)
        {
        	e.printStackTrace();
		}
    }

    private static void openStore()
    {
        if (store == null)
        {
            // The second argument creates the store if it does not exist yet.
            try { store = RecordStore.openRecordStore("regPG", true);}
            catch (RecordStoreFullException e) { e.printStackTrace(); }
            catch (RecordStoreNotFoundException e) { e.printStackTrace(); }
            catch (RecordStoreException e) { e.printStackTrace(); }
        }
    }

    private static void closeStore()
    {
        if (store != null)
        {
            try { store.closeRecordStore(); }
            catch (RecordStoreNotOpenException e) { e.printStackTrace(); }
            catch (RecordStoreException e) { e.printStackTrace(); }
            // Cleared even if closing fails, so the next call opens the store again.
            store = null;
        }
    }

    public static void addByteRecord(byte type, byte max)
    {
    	if (store == null) openStore();
        try
        {
            System.out.println("Creando registro tipo " + type);
            // Types 0 and 1 get one byte per entry; other types get three bytes per value,
            // matching the slot layout saveIntRecord writes.
            if (type < 2) store.addRecord(zeroBuffer, 0, max);
            else store.addRecord(zeroBuffer, 0, max * 3);
            System.out.println("Creado registro tipo " + type);
            System.out.println();
        }
        catch (RecordStoreNotOpenException e) {e.printStackTrace();}
        catch (RecordStoreFullException e) {e.printStackTrace();}
        catch (RecordStoreException e) {e.printStackTrace();}
        closeStore();
        store = null;
    }

    public static void saveFlagRecord(byte index, boolean[] flags)
    {
        // Each flag becomes a 1 or 0 byte, and index is the RMS record ID, starting at 1.
        int length = flags.length;
        byte[] buffer = new byte[length];

        for (int i = 0; i < length; i++)
        {
            if (flags[i]) buffer[i] = 1;
            else buffer[i] = 0;
        }

        try
        {
            openStore();
            // setRecord replaces the whole record contents with these length bytes.
            store.setRecord(index, buffer, 0, length);
        }
        catch (RecordStoreNotOpenException e) { e.printStackTrace(); }
        catch (InvalidRecordIDException e) { e.printStackTrace(); }
        catch (RecordStoreFullException e) { e.printStackTrace(); }
        catch (RecordStoreException e) { e.printStackTrace(); }
        closeStore();
    }

    public static void saveByteRecord(byte index, byte[] buffer)
    {
        int length = buffer.length;
        try
        {
            openStore();
            store.setRecord(index, buffer, 0, length);
        }
        catch (RecordStoreNotOpenException e) {e.printStackTrace();}
        catch (InvalidRecordIDException e) {e.printStackTrace();}
        catch (RecordStoreFullException e) {e.printStackTrace();}
        catch (RecordStoreException e) {e.printStackTrace();}
        closeStore();
    }

    // Stores each value as up to 3 decimal digit characters.
    public static void saveIntRecord(byte index, int[] values)
    {
        int length = values.length;
        digitCounts = new int[length];
        byte[] buffer = new byte[length * 3];

        // Value i fills slot bytes i*3 to i*3+2 with ASCII digits. Shorter values leave the rest
        // of the slot zero, e.g. 42 gives '4','2',0. Longer values keep only their first three
        // characters, e.g. 1234 gives '1','2','3'.
        for (int i = 0, j = 0; i < length; i++)
        {
            byte[] bb = intToBytes(values[i]);

            int k = 0;
            for (j = i * 3; j < (i + 1) * 3; j++)
            {
                if (k >= bb.length)
                {
                    System.out.println();
                    digitCounts[i] = bb.length;
                    break;
                }
                System.out.print(",elem = " + bb[k]);
                buffer[j] = bb[k];
                k++;
            }
        }

        try
        {
            openStore();
            store.setRecord(index, buffer, 0, buffer.length);
        }
        catch (RecordStoreNotOpenException e) { e.printStackTrace(); }
        catch (InvalidRecordIDException e) { e.printStackTrace(); }
        catch (RecordStoreFullException e) { e.printStackTrace(); }
        catch (RecordStoreException e) { e.printStackTrace(); }
        closeStore();
    }

    private static byte[] intToBytes(int value)
    {
        // Produces the decimal text of the value in the platform's default encoding, including a
        // leading '-' for negative values.
        return Integer.toString(value).getBytes();
    }

    /**
     * Only a byte equal to 1 reads as true; if an RMS error occurs the returned flags all stay
     * false.
     */
    public static boolean[] loadFlagRecord(int index, int flagCount)
    {
        boolean[] result = new boolean[flagCount];
        try
        {
            openStore();
            byte[] buffer = store.getRecord(index);
            for (int i = 0; i < flagCount; i++)
            {
                if (buffer[i] == 1) result[i] = true;
                else result[i] = false;
            }
        }
        catch (RecordStoreNotOpenException e) { e.printStackTrace(); }
        catch (InvalidRecordIDException e) { e.printStackTrace(); }
        catch (RecordStoreException e) { e.printStackTrace(); }
        closeStore();
        return result;
    }

    /**
     * Returns a copy of the whole record, or null if the store or record cannot be read.
     */
    public static byte[] loadByteRecord(int index, int maxLength)
    {
        byte[] result = null;
        try
        {
            openStore();
            result = store.getRecord(index);
        }
        catch (RecordStoreNotOpenException e) {e.printStackTrace();}
        catch (InvalidRecordIDException e) {e.printStackTrace();}
        catch (RecordStoreException e) {e.printStackTrace();}
        closeStore();
        return result;
    }
}
