/*
 * Returns an Enroute authentication token kept in a single ENROUTE_Security row, fetching a new
 * one from the server when the row is missing, the stored token is empty or it is older than 23
 * hours 50 minutes. getValidToken reads the row and inserts a first record through
 * insertNewTokenRecord, or hands a stale token to updateToken. updateToken marks the row as being
 * renewed and commits before it calls the server, then stores the new token and clears the flag.
 * Both readers refuse to proceed with EN021 while the flag is set inside the configured wait
 * window, so concurrent callers do not renew twice.
 */
package com.telvirix.business.enroute.services;

import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorConstants;
import com.telvirix.business.enroute.adaptor.util.EnrouteAdaptorUtil;
import com.yantra.custom.dbi.ENROUTE_Security;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.shared.dbclasses.ENROUTE_SecurityBase;
import com.yantra.shared.dbclasses.ENROUTE_SecurityDBHome;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.yfc.dblayer.YFCDBContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.SQLException;

import org.w3c.dom.Document;

public class EnrouteTokenManager {

	private static YFCLogCategory cat = YFCLogCategory.instance("com.yantra.wms.business.EnrouteTokenManager");

	/**
	 * Method to get valid token
	 * 
	 * @param env
	 * @return
	 * @throws YIFClientCreationException
	 */
	public String getValidToken(YFSEnvironment env) throws YIFClientCreationException {

		// Creating the adaptor can throw YIFClientCreationException, which this method passes to
		// its caller unchanged.
		EnrouteAdaptorUtil adaptorUtil = new EnrouteAdaptorUtil();

		String strEnrouteToken = "";

		ENROUTE_SecurityDBHome objEnrouteSecurityDBHome = ENROUTE_SecurityDBHome.getInstance();
		// An empty where clause reads the table without a filter, so this code expects at most one
		// token row.
		ENROUTE_Security objEnrouteSecurity = objEnrouteSecurityDBHome.selectWithWhere((YFCDBContext) env, "", false,
				false);

		// First-time path: the new row is inserted with matching create and modify timestamps and
		// no renewal flag is set.
		if (objEnrouteSecurity == null) {

			YFCElement etoken = getNewTokenFromEnrouteServer(env);
			insertNewTokenRecord(env, objEnrouteSecurityDBHome, etoken);
			return etoken.getAttribute("token");
		}
		YFCDate checkingTime = objEnrouteSecurity.getModifyts();
		// For multithreading
		String strWaitTimeForTokenRenewal = adaptorUtil.getProperty(env, EnrouteAdaptorConstants.WAIT_TIME);
		// A missing or empty WAIT_TIME property falls back to 5 minutes; a non-numeric value makes
		// parseInt throw NumberFormatException.
		if (strWaitTimeForTokenRenewal == null || strWaitTimeForTokenRenewal.isEmpty()) {
			strWaitTimeForTokenRenewal = "5";
		}
		int timeInMinutes = Integer.parseInt(strWaitTimeForTokenRenewal);
		YFCDateUtils.addMinutes(checkingTime, timeInMinutes);
		// Example: modifyts 10:00 with a 5-minute wait gives a checking time of 10:05; with the
		// flag Y, a call at 10:03 gets EN021, while a call at 10:06 goes on to the validity check.
		if ("Y".equalsIgnoreCase(objEnrouteSecurity.getBeing_Renewed())
				&& checkingTime.gt(YFCDateUtils.getCurrentDate(true), false)) {
			// Return error
			throw new YFCException("EN021");
		}
		YFCDate modifyDateTS = objEnrouteSecurity.getModifyts();
		strEnrouteToken = objEnrouteSecurity.getExtn_Enroute_Token();
		// A stale or empty token is renewed; updateToken rereads the row itself, so the object
		// passed here only serves as a fallback reference.
		if (!(isTokenValid(env, strEnrouteToken, modifyDateTS))) {
			return updateToken(env, objEnrouteSecurityDBHome, objEnrouteSecurity);
		}
		return strEnrouteToken;
	}

	/**
	 * Get new ENROUTE Token From ENROUTE Server
	 * 
	 * @param env
	 * @return
	 */
	public static YFCElement getNewTokenFromEnrouteServer(YFSEnvironment env) {

		EnrouteAdaptorUtil adaptorUtil = null;
		try {
			// Adaptor creation failure is reported as EN15 rather than propagated, because this
			// static method declares no checked exceptions.
			adaptorUtil = new EnrouteAdaptorUtil();
		} catch (YIFClientCreationException e) {
			e.printStackTrace();
			throw new YFCException("EN15");
		}

		// Builds a form body of user=<USERNAME>&password=<PASSWORD> from adaptor properties; the
		// values are appended as returned, with no encoding.
		String req = new StringBuilder("user=")
				.append(adaptorUtil.getProperty(env, EnrouteAdaptorConstants.USERNAME)).append("&password=")
				.append(adaptorUtil.getProperty(env, EnrouteAdaptorConstants.PASSWORD)).toString();
		String strCurrentTS = YFCDateUtils.getCurrentDate(true).toString();
		// No shipment key applies to a token request, so an empty string is passed along with the
		// current timestamp.
		Document authenticationDoc = adaptorUtil.httpPost(env, req, EnrouteAdaptorConstants.GET_TOKEN_TRANSACTION, "",
				strCurrentTS);
		YFCDocument authenticationYFCDoc = YFCDocument.getDocumentFor(authenticationDoc);
		YFCElement authentication = authenticationYFCDoc.getDocumentElement();
		YFCElement validToken = authentication.getChildElement("valid_token");
		// The error element is checked after valid_token is read; on error EN16 is thrown,
		// otherwise the valid_token element is returned and is null if the response lacks it.
		if (authentication.getChildElement("error") != null) {
			// Log failure
			if (cat.isVerboseEnabled()) {
				cat.verbose("--Status=0-- Authentication Failed--\n");
			}
			throw new YFCException("EN16");
		}
		return validToken;
	}

	/**
	 * Check if token is non-empty and not older than 23 hours 50 minutes
	 * 
	 * @param env
	 * @param token
	 * @param tokenModifyDateTS
	 * @return
	 */
	private boolean isTokenValid(YFSEnvironment env, String token, YFCDate tokenModifyDateTS) {

		// Example: a token modified at 08:00 moves to 07:50 the next day, and is invalid once the
		// current time is past that point.
		YFCDateUtils.addHours(tokenModifyDateTS, 23);
		YFCDateUtils.addMinutes(tokenModifyDateTS, 50);
		if (token.isEmpty() || YFCDateUtils.getCurrentDate(true).gt(tokenModifyDateTS, false)) {

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Insert NewTokenRecord
	 * 
	 * @param env
	 * @param objEnrouteSecurityDBHome
	 * @param etoken
	 */
	private void insertNewTokenRecord(YFSEnvironment env, ENROUTE_SecurityDBHome objEnrouteSecurityDBHome,
			YFCElement etoken) {

		String expiryTS = etoken.getAttribute("expiry");
		// The last character of expiry is dropped before parsing, so expiry must be a non-empty
		// string.
		expiryTS = expiryTS.substring(0, expiryTS.length() - 1);
		ENROUTE_SecurityBase objEnrouteSecurityBase = new ENROUTE_SecurityBase();
		YFCDate currentDateTS = YFCDateUtils.getCurrentDate(true);
		objEnrouteSecurityBase.setCreatets(currentDateTS);
		// Setting modifyts to now starts the 23-hour-50-minute validity window that isTokenValid
		// measures.
		objEnrouteSecurityBase.setModifyts(currentDateTS);
		objEnrouteSecurityBase.setExtn_Enroute_Token(etoken.getAttribute("token"));
		objEnrouteSecurityBase.setEnroute_Token_Expiryts(YFCDate.getYFCDate(expiryTS));
		objEnrouteSecurityDBHome.insert((YFCDBContext) env, objEnrouteSecurityBase);

	}

	/**
	 * Update the token
	 * 
	 * @param env
	 * @param objEnrouteSecurityDBHome
	 * @param objEnrouteSecurity
	 * @return
	 */
	public String updateToken(YFSEnvironment env, ENROUTE_SecurityDBHome objEnrouteSecurityDBHome,
			ENROUTE_Security objEnrouteSecurity) {
		EnrouteAdaptorUtil tempAdaptorUtil = null;
		try {
			tempAdaptorUtil = new EnrouteAdaptorUtil();
		} catch (YIFClientCreationException e1) {
			e1.printStackTrace();
			throw new YFCException("EN021");
		}
		// A null home is allowed; the shared singleton instance is used instead.
		if (null == objEnrouteSecurityDBHome) {
			objEnrouteSecurityDBHome = ENROUTE_SecurityDBHome.getInstance();
		}
		try {
			// Rereads the row so the renewal check sees current state; any failure here, including
			// a missing row, is logged and reported as EN021.
			objEnrouteSecurity = objEnrouteSecurityDBHome.selectWithWhere((YFSContext) env, "", true, false);
			YFCDate checkingTime = objEnrouteSecurity.getModifyts();

			String strWaitTimeForTokenRenewal = tempAdaptorUtil.getProperty(env, EnrouteAdaptorConstants.WAIT_TIME);
			if (strWaitTimeForTokenRenewal == null || strWaitTimeForTokenRenewal.isEmpty()) {
				strWaitTimeForTokenRenewal = "5";
			}
			int timeInMinutes = Integer.parseInt(strWaitTimeForTokenRenewal);
			YFCDateUtils.addMinutes(checkingTime, timeInMinutes);
			// Same wait-window rule as in getValidToken; this EN021 is caught by the surrounding
			// catch, logged, and thrown again as EN021.
			if ("Y".equalsIgnoreCase(objEnrouteSecurity.getBeing_Renewed())
					&& checkingTime.gt(YFCDateUtils.getCurrentDate(true), false)) {
				throw new YFCException("EN021");
			}
		} catch (Exception e) {
			tempAdaptorUtil.appendExceptionLog(e);
			throw new YFCException("EN021");
		}
		// The flag and timestamp are committed before calling the server so other callers see
		// renewal in progress and back off. The old token is cleared with them, so a renewal that
		// fails leaves no token that the fresh timestamp would make look valid.
		objEnrouteSecurity.setBeing_Renewed("Y");
		objEnrouteSecurity.setExtn_Enroute_Token("");
		objEnrouteSecurity.setModifyts(YFCDateUtils.getCurrentDate(true));
		objEnrouteSecurity.update();
		try {
			((YFSContext) env).commit();
		} catch (SQLException e) {
			tempAdaptorUtil.appendExceptionLog(e);
			throw new YFCException("EN021");
		}
		// The row is read again after the commit and the earlier object is replaced before the
		// server call.
		objEnrouteSecurity = objEnrouteSecurityDBHome.selectWithWhere((YFSContext) env, "", true, false);
		// If the server call or parsing throws here, the committed row keeps flag Y and an empty
		// token; callers get EN021 until the wait window after that modifyts passes, after which
		// renewal runs again.
		YFCElement etoken = getNewTokenFromEnrouteServer(env);
		String strNewToken = etoken.getAttribute("token");
		String expiryTS = etoken.getAttribute("expiry");
		expiryTS = expiryTS.substring(0, expiryTS.length() - 1);
		objEnrouteSecurity.setExtn_Enroute_Token(strNewToken);
		objEnrouteSecurity.setEnroute_Token_Expiryts(YFCDate.getYFCDate(expiryTS));
		// Clearing the flag and setting a fresh modifyts both releases other callers and restarts
		// the validity window.
		objEnrouteSecurity.setBeing_Renewed("N");
		objEnrouteSecurity.setModifyts(YFCDateUtils.getCurrentDate(true));
		objEnrouteSecurity.update();
		try {
			((YFSContext) env).commit();
		} catch (Exception e) {
			tempAdaptorUtil.appendExceptionLog(e);
			throw new YFCException("EN021");
		}
		return strNewToken;
	}
}
