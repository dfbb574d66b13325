/*
 * Removes a file's entry from the Android media store and, unless deleting, scans the file again
 * so a fresh entry is added. Each static helper builds a new instance, because the path and flags
 * are held in fields for the asynchronous callbacks. ScanFile(String, boolean) stores them and
 * connects, and onMediaScannerConnected starts the scan. onScanCompleted deletes the returned URI,
 * then either rescans once with m_blPreScan cleared or disconnects.
 */
package com.melrolia.automachine;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaStorage implements MediaScannerConnection.MediaScannerConnectionClient
{
	private Context m_context;
	private MediaScannerConnection m_objMediaConnection;
	private String m_strPath;
	private boolean m_blPreScan;
	private boolean m_blDelete;

	protected MediaStorage(Context context) 
	{ 
		this.m_context = context;
		m_objMediaConnection = new MediaScannerConnection(m_context, this);  
	}

	public static boolean DeleteFile(Context context, File fTarget)
	{
		MediaStorage objMediaStorage = new MediaStorage(context);
		return objMediaStorage.DeleteFile(fTarget);		
	}
	protected boolean DeleteFile(File fTarget)
	{
		// connect() only starts the asynchronous scan, so the delete below runs before the
		// callbacks, and the returned value reflects the file deletion alone.
		ScanFile(fTarget.getPath(), true);

		return fTarget.delete();
	}

	public static void ScanDeleteFile(Context context, File fTarget)
	{
		MediaStorage objMediaStorage = new MediaStorage(context);
		objMediaStorage.ScanDeleteFile(fTarget);		
	}

	protected void ScanDeleteFile(File fTarget)
	{
		ScanFile(fTarget.getPath(), true);	
	}

	public static void ScanFile(Context context, String strPath)
	{
		if (context != null)
		{
			MediaStorage objMediaStorage = new MediaStorage(context);
			objMediaStorage.ScanFile(strPath);
		}
	}

	protected void ScanFile(String strPath)
	{
		File fTarget = new File(strPath);
		// A path that does not exist is not scanned at all.
		if (fTarget.exists())
		{
			ScanFile(strPath, false);
		}
	}
	
	protected void ScanFile(String strPath, boolean blDelete)
	{
		m_strPath = strPath;
		m_blDelete = blDelete;
		m_blPreScan = true;
		m_objMediaConnection.connect(); 
	}
	
	public void onMediaScannerConnected()
	{
		if (m_objMediaConnection.isConnected())
		{	   
			m_objMediaConnection.scanFile(m_strPath, null);
		}
		else
		{
			m_objMediaConnection.connect();
		}			
	}

	public void onScanCompleted(String path, Uri uri)
	{
		// The first scan removes the old media entry; unless deleting, scan again to re-add it
		if (uri != null && m_blPreScan)
		{
			m_context.getContentResolver().delete(uri, null, null);
		}

		// A null URI, the second pass, or a delete request all end by disconnecting.
		if (uri != null && m_blPreScan && !m_blDelete)
		{
			m_blPreScan = false;
			m_objMediaConnection.scanFile(m_strPath, null);	
		}
		else
		{
			m_objMediaConnection.disconnect();
		}
	}
}
