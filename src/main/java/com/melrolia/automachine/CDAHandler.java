/*
 * Reads automatic-log and OTA settings, preferring Android system properties and falling back to
 * XML held in named resources. GetNodeList and GetOTANodeList each parse one of two XML strings,
 * only when a separate flag resource reads "true", and return the matching elements or null. The
 * public getters first try a property through GetSystemProperty. When the property is empty, they
 * use the first matching element's text; otherwise they keep the caller's default. All members are
 * static.
 */
package com.melrolia.automachine;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.io.StringReader;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CDAHandler {
	private static final boolean isDebug = false;

	/**
	 * Private, so no instances can be made outside the class.
	 */
	private CDAHandler() {
	
	}
	
	/**
	 * Returns all elements named strTagName under the root of the XML in the APR settings
	 * resource. It returns null when the flag resource is not "true", when the XML is blank, or
	 * when any step throws, because exceptions are printed and swallowed.
	 */
	protected static NodeList GetNodeList(Context context, String strTagName) {
		NodeList objResult = null;
			
		try {
		    Resources objResources = context.getResources();
		    TypedValue outValue = new TypedValue();
		    objResources.getValue("@FIHCDA@isCDAValid", outValue, false);
		    // Only the exact lowercase text "true" enables parsing.
		    if(outValue.coerceToString().equals("true")) {
		        objResources.getValue("@FIHCDA@getAPRSettings", outValue, false);
		        String stringXml = outValue.coerceToString().toString();
		        if (stringXml == null || stringXml.trim().equals("")) return null;
		        
		        DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
		        Document objDoc = objBuilder.parse(new InputSource(new StringReader(stringXml)));
		        Element objRoot = objDoc.getDocumentElement();
		        objResult = objRoot.getElementsByTagName(strTagName);
		    } 
		} catch (Exception e) {
			   e.printStackTrace();
		}
			
		return objResult;
	}
	
	/**
	 * Same steps as GetNodeList, but it reads the OTA settings resource.
	 */
	protected static NodeList GetOTANodeList(Context context, String strTagName) {
		NodeList objResult = null;
			
		try {
		    Resources objResources = context.getResources();
		    TypedValue outValue = new TypedValue();
		    objResources.getValue("@FIHCDA@isCDAValid", outValue, false);
		    if(outValue.coerceToString().equals("true")) {
		        objResources.getValue("@FIHCDA@getOTASettings", outValue, false);
		        String stringXml = outValue.coerceToString().toString();
		        if (stringXml == null || stringXml.trim().equals("")) return null;
		        
		        DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
		        Document objDoc = objBuilder.parse(new InputSource(new StringReader(stringXml)));
		        Element objRoot = objDoc.getDocumentElement();
		        objResult = objRoot.getElementsByTagName(strTagName);
		    } 
		} catch (Exception e) {
			   e.printStackTrace();
		}
			
		return objResult;
	}
	
	/**
	 * A non-empty property wins and is returned unchanged. Otherwise the first APRStatus element's
	 * text is trimmed and lowercased, so " On " becomes "on". With neither source, strDefault is
	 * returned.
	 */
	public static String GetAPRStatus(Context context, String strDefault) {		
		String strResult = strDefault;
			
		String strAPRStatus = GetSystemProperty("ro.apr.status");
		
		if (!"".equals(strAPRStatus)) {
			strResult = strAPRStatus;
		} else {
			NodeList objNode = GetNodeList(context, "APRStatus");
			if (objNode != null && objNode.getLength() > 0) {
				// Only the first matching element's first child node is read.
				strResult = objNode.item(0).getFirstChild().getNodeValue().trim();
				strResult = strResult.toLowerCase();
			} 
		}

		return strResult;
	}
	
	public static boolean GetAPRUploadWay(Context context, boolean blDefault) {		
		boolean blResult = blDefault;
			
		String strAPRUploadWay = GetSystemProperty("ro.apr.upload.wifi");
		
		if (!"".equals(strAPRUploadWay)) {
			// Boolean.parseBoolean is true only for "true" in any letter case, so a property set
			// to "yes" or "1" gives false rather than blDefault.
			blResult = Boolean.parseBoolean(strAPRUploadWay);
		} else {
			// The tag name must match exactly as written.
			NodeList objNode = GetNodeList(context, "APR-upload-wat");
			if (objNode != null && objNode.getLength() > 0) {
				String strResult = objNode.item(0).getFirstChild().getNodeValue().trim();
				blResult = Boolean.parseBoolean(strResult);
			} 
		}

		return blResult;
	}
	
	public static boolean GetAutoUploadInfo(Context context, boolean blDefault) {		
		boolean blResult = blDefault;
			
		String strAutoUploadInfo = GetSystemProperty("ro.apr.auto.upload.info");
		
		if (!"".equals(strAutoUploadInfo)) {
			blResult = Boolean.parseBoolean(strAutoUploadInfo);
		} else {
			// Unlike the APR getters, this falls back to the OTA settings XML.
			NodeList objNode = GetOTANodeList(context, "auto-upload-info");
			if (objNode != null && objNode.getLength() > 0) {
				String strResult = objNode.item(0).getFirstChild().getNodeValue().trim();
				blResult = Boolean.parseBoolean(strResult);
			} 
		}

		return blResult;
	}
	
	/**
	 * Checks two properties in order, each trimmed and lowercased. "false" maps to "Wi-Fi" and
	 * "true" to "WLAN", so "TRUE " gives "WLAN".
	 */
	public static String GetWiFiCharacter(Context context, String strDefault) {		
		String strResult = strDefault;
			
		String strWiFiCharacter = GetSystemProperty(
				"ro.otaupdate.wifi.wapi").trim().toLowerCase();
		// A non-empty value other than true or false keeps strDefault and skips the later sources.
		if (!"".equals(strWiFiCharacter)) {
			if (strWiFiCharacter.equals("false")){
				strResult = "Wi-Fi";
			} else if (strWiFiCharacter.equals("true")) {
				strResult = "WLAN";
			} 
		} else {
			strWiFiCharacter = GetSystemProperty(
					"wifi.wapi.supported").trim().toLowerCase();
			if (!"".equals(strWiFiCharacter)) {
				if (strWiFiCharacter.equals("false")) {
					strResult = "Wi-Fi";
				} else if (strWiFiCharacter.equals("true")) {
					strResult = "WLAN";
				} 
			} else {
				NodeList objNode = GetOTANodeList(context, "OTA-wifi-character");
				if (objNode != null && objNode.getLength() > 0) {
					// The XML text is trimmed but returned without mapping or lowercasing, unlike
					// the property values.
					strResult = objNode.item(0).getFirstChild().getNodeValue().trim();
				} 
			}
		}
		
		return strResult;
	}
	
	/**
	 * Has no property source. It reads only the APR XML and lowercases the text without trimming
	 * it.
	 */
	public static String GetAPRServerLocation(Context context, String strDefault) {		
		String strResult = strDefault;
			
		NodeList objNode = GetNodeList(context, "APR-log-server");
		if (objNode != null && objNode.getLength() > 0) {
			strResult = objNode.item(0).getFirstChild().getNodeValue();
			strResult = strResult.toLowerCase();
		} 

		return strResult;
	}
	
	/**
	 * Calls android.os.SystemProperties.get through reflection with "" as its default, so a
	 * missing property and any reflection failure both give "". The getters above treat "" as
	 * unset.
	 */
	public static String GetSystemProperty(String strKey) {
		String strResult = "";
		
		try {
			Class<?> classProperty = Class.forName("android.os.SystemProperties");
			Method md = classProperty.getMethod("get", String.class, String.class);
			strResult = (String)md.invoke(null, strKey, "");
		} catch(Exception e) {
			e.printStackTrace();
		}
			
		return strResult;
	}
}
