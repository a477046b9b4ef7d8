/*
 * Keeps a five-row high-score table in parallel name and point arrays, saved as one RMS record of
 * alternating UTF name and int pairs. Each public method calls load first, so the arrays always
 * mirror the store rather than earlier edits in memory. addEntry loads the table, inserts the new
 * entry and writes all five rows back: it adds the record when the store is empty and overwrites
 * record 1 otherwise.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 排行表: the top five names and points, highest first, kept as one record in the phone's record
 * store of the given name.
 */
public class RecordStore {

	public String[] names = new String[5];
	public int[] points = new int[5];
	private String storeName;

	public RecordStore(String storeName) {
		this.storeName = storeName;
	}

	// 读取排行表，空表为五行空名0分
	public void load() {
		// Cleared before reading, so an empty store leaves five blank names with 0 points, and a
		// read that throws leaves the rows not yet read blank.
		for (int i = 0; i < 5; i++) {
			names[i] = "";
			points[i] = 0;
		}
		try {
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < 5; i++) {
					names[i] = in.readUTF();
					points[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getLowestTopScore() {
		load();
		return points[4];
	}

	// 按分数插入排行表并保存
	public void addEntry(String name, int score) {
		load();
		int rank = 0;
		// Every entry with points at or above score is skipped, so a tie ranks below the entry it
		// equals. With 50, 40, 35, 30, 20 in the table, a score of 20 reaches rank 5 and is
		// dropped.
		while (rank < 5 && points[rank] >= score)
			rank++;
		if (rank == 5)
			return;
		for (int i = 4; i > rank; i--) {
			names[i] = names[i - 1];
			points[i] = points[i - 1];
		}
		names[rank] = name;
		points[rank] = score;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; i++) {
				out.writeUTF(names[i]);
				out.writeInt(points[i]);
			}
			byte[] data = bytes.toByteArray();
			javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
