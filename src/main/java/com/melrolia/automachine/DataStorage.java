/*
 * Wraps storage-volume objects as simple records of path, removable flag and root label.
 * ConvertStorageVolume reads getPath and isRemovable by reflection, so it accepts any object that
 * has those public methods. It skips paths containing "usb" in any case. Objects that are null or
 * fail to convert are dropped, and the survivors are labelled "SDCARD1", "SDCARD2" and so on. When
 * nothing is accepted, the array method returns null rather than an empty array.
 */
package com.melrolia.automachine;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DataStorage {
	private String m_strPath = null;
	private boolean m_blRemovable = true;
	/**
	 * This is the label used by the one-argument constructor, which also marks the storage as
	 * removable.
	 */
	private String m_strRootPath = "SDCARD";
	
	public DataStorage(String strPath) {
		m_strPath = strPath;
		m_blRemovable = true;
	}

	public DataStorage(String strPath ,  boolean blRemovable, String strRootPath) {
		m_strPath = strPath;
		m_blRemovable = blRemovable;
		m_strRootPath = strRootPath;
	}


	public String GetPath() {
		return (m_strPath);
	}
	
	public String GetRootPath() {
		return (m_strRootPath);
	}

	public boolean IsRemovable() {
		return (m_blRemovable);
	}


	public static DataStorage[] ConvertStorageVolume(Object[] objList) {
		ArrayList<DataStorage> aryResult = new ArrayList<DataStorage>();
		
		if (objList != null && objList.length > 0) {
			for (int i = 0; i < objList.length; i ++) {
				// The index counts only accepted entries, so the labels stay consecutive. For
				// example, [internal, usb, sd] gives SDCARD1 and SDCARD2.
				DataStorage objStorage = ConvertStorageVolume(objList[i], aryResult.size() + 1);
				
				if (objStorage != null) {
					aryResult.add(objStorage);
				}
			}
		}
		
		DataStorage[] objResult = null;
		
		if (aryResult.size() > 0) {
			objResult = (DataStorage[]) Array.newInstance(DataStorage.class, aryResult.size());
			objResult = aryResult.toArray(objResult);
		}
		
		return (objResult);
	}

	protected static DataStorage ConvertStorageVolume(Object objStorage, int iIndex) {
		DataStorage objResult = null;
		
		if (objStorage != null) {
			try {
				Class<? extends Object> classVolume = objStorage.getClass();
				Method mdPath = classVolume.getMethod("getPath");
				Method mdRemovable = classVolume.getMethod("isRemovable");
				// A missing method, a failed invoke or a null path throws into the catch, and this
				// volume becomes null.
				String strPath = (String) mdPath.invoke(objStorage);
				boolean blRemovable = ((Boolean) mdRemovable.invoke(objStorage)).booleanValue();
				
				if (strPath.toLowerCase().indexOf("usb") == -1) {
					objResult = new DataStorage(strPath, blRemovable, "SDCARD" + String.valueOf(iIndex));
				}
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}
		
		return objResult;
	}
}
