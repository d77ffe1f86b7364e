/*
 * Reads adaptor configuration rows through the database connection held by the environment. Each
 * query borrows the connection from a YFSEnvironment that must also be a YFSConnectionHolder, runs
 * a plain or parameterized statement, maps the rows to a YCS_PLD_DETAILObj list or a single
 * YCS_GENERAL_CODESObj, then closes the result set and statement but not the connection. The
 * connection, statement and result set are instance fields that each call overwrites, and the
 * mapping helpers read whatever result set the current call just opened. getGeneralCodeValue is
 * the public entry; it adds filters only for the arguments that are non-empty.
 */
package com.telvirix.business.enroute.adaptor.util;

import com.telvirix.ycs.business.dbObj.YCS_GENERAL_CODESObj;
import com.telvirix.ycs.business.dbObj.YCS_PLD_DETAILObj;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.shared.ycp.YFSContext;
import com.yantra.shared.ycs.YCSException;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Enroute adaptor DBUtil.
 *
 */
public class EnrouteAdaptorDBUtil {
	
	
	/**
	 * Logger
	 */
	private static YFCLogCategory log = YFCLogCategory.instance(EnrouteAdaptorDBUtil.class);	

	/**
	 * DB related objects
	 */
	protected Connection con;
	/**
	 * Shared between the execute methods and the mapping helpers, so one instance runs one query
	 * at a time.
	 */
	protected Statement statement;
	protected ResultSet resultSet;
	
	/**
	 * Only a tableName equal to YCS_PLD_DETAIL_TABLE returns a list; any other name runs the query
	 * and returns null, and a null tableName throws after the query has run.
	 */
	protected ArrayList executeSQLStatement(YFSEnvironment env, String sql,String tableName) throws SQLException {
		con = getDBConnection(env);
		statement = con.createStatement();
		try {
			Calendar startTime = Calendar.getInstance();
			resultSet = statement.executeQuery(sql);
			Calendar endTime = Calendar.getInstance();
			// Elapsed milliseconds are divided by 1000 with integer division, so 1500 ms logs 1
			// and anything under a second logs 0.
			log.sqldebug("Query Execute time:"+(endTime.getTimeInMillis() - startTime.getTimeInMillis())/1000);
			if (tableName.equals(EnrouteAdaptorConstants.YCS_PLD_DETAIL_TABLE)) {
				return setValueForPLDDetail();
			}
			
		} finally {
			// Closed here even on an exception, also when executeQuery throws.
			if (resultSet != null)
				resultSet.close();
			statement.close();
		}

		return null;
	}
	/**
	 * Maps at most the first row of the result.
	 */
	protected YCS_GENERAL_CODESObj executeSQLStatement(YFSEnvironment env, String sql) throws SQLException {
		con = getDBConnection(env);
		statement = con.createStatement();
		try {
			Calendar startTime = Calendar.getInstance();
			resultSet = statement.executeQuery(sql);
			Calendar endTime = Calendar.getInstance();
			log.sqldebug("Query Execute time:"+(endTime.getTimeInMillis() - startTime.getTimeInMillis())/1000);
			return setValueForGeneralCodes();
			
		} finally {
			if (resultSet != null)
				resultSet.close();
			statement.close();
		}

		
	}

	/**
	 * Runs a parameterized general codes query, binding the given values in order.
	 */
	private YCS_GENERAL_CODESObj executeSQLStatement(YFSEnvironment env, String sql, List<String> params) throws SQLException {
		con = getDBConnection(env);
		PreparedStatement preparedStatement = con.prepareStatement(sql);
		// Stored in the shared field so the finally block closes this statement.
		statement = preparedStatement;
		try {
			// Placeholders are 1-based and bound in list order; with code, description and carrier
			// the values land at indexes 1, 2 and 3, so the list must match the number of ? marks.
			for (int i = 0; i < params.size(); i++) {
				preparedStatement.setString(i + 1, params.get(i));
			}
			Calendar startTime = Calendar.getInstance();
			resultSet = preparedStatement.executeQuery();
			Calendar endTime = Calendar.getInstance();
			log.sqldebug("Query Execute time:"+(endTime.getTimeInMillis() - startTime.getTimeInMillis())/1000);
			return setValueForGeneralCodes();
		} finally {
			if (resultSet != null)
				resultSet.close();
			statement.close();
		}
	}


	/**
	 * Returns an empty list, not null, when there are no rows.
	 */
	private ArrayList setValueForPLDDetail() throws SQLException {
		
		ArrayList<YCS_PLD_DETAILObj> detailObjs = new ArrayList<YCS_PLD_DETAILObj>();
		YCS_PLD_DETAILObj detailObj = null;
		
		while (resultSet.next()) {
			detailObj = new YCS_PLD_DETAILObj();
			detailObj.setCarrier(resultSet.getString("CARRIER"));
			detailObj.setCarrierFieldName(resultSet.getString("CARRIER_FIELD_NAME"));
			// A null or non-numeric DECIMAL_DIGITS, FIELD_LENGTH or FIELD_LOCATION throws
			// NumberFormatException, which is not an SQLException and passes through the callers.
			detailObj.setDecimalDigits(Integer.parseInt(resultSet.getString("DECIMAL_DIGITS")));
			detailObj.setDefaultType(resultSet.getString("DEFAULT_TYPE"));
			detailObj.setDefaultValue(resultSet.getString("DEFAULT_VALUE"));
			detailObj.setFieldLength(Integer.parseInt(resultSet.getString("FIELD_LENGTH")));
			detailObj.setFieldLocation(Integer.parseInt(resultSet.getString("FIELD_LOCATION")));
			detailObj.setFieldName(resultSet.getString("FIELD_NAME"));
			detailObj.setFieldType(resultSet.getString("FIELD_TYPE"));
			detailObj.setRequiredFlag(resultSet.getString("REQUIRED_FLAG"));
			detailObj.setSubTxn(resultSet.getString("SUB_TXN"));
			detailObj.setTxn(resultSet.getString("TXN"));
			detailObjs.add(detailObj);
		}
		return detailObjs;
		
	}
	
	/**
	 * Returns null when there are no rows; any rows after the first are ignored.
	 */
	private YCS_GENERAL_CODESObj setValueForGeneralCodes() throws SQLException {
		YCS_GENERAL_CODESObj codesObj = null;
		if (resultSet.next()) {
			codesObj = new YCS_GENERAL_CODESObj();
			codesObj.setCarrier(resultSet.getString("CARRIER"));
			codesObj.setCode(resultSet.getString("CODE"));
			codesObj.setDescription(resultSet.getString("DESCRIPTION"));
			codesObj.setGeneralCodesKey(resultSet.getString("GENERAL_CODES_KEY"));
			codesObj.setValue(resultSet.getString("VALUE"));
		}
		return codesObj;
	}

	/**
	 * Returns DB connection.
	 * 
	 * @param env
	 *            object of YFSEnviornment
	 * @return DB Connection
	 */
	protected Connection getDBConnection(YFSEnvironment env) {
		// Throws ClassCastException if the environment does not also implement
		// YFSConnectionHolder.
		YFSConnectionHolder yfsConnHolder = (YFSConnectionHolder) env;
		return yfsConnHolder.getDBConnection();
	}
	
	public String getGeneralCodeValue(YFSContext ctx, String sCarrier,
			String sCode, String sDescription, String sAdapterKey) throws YCSException {
		YCS_GENERAL_CODESObj oGeneralCodes = new YCS_GENERAL_CODESObj();
		// CODE and DESCRIPTION are always bound, even when null, and a SQL comparison with NULL
		// matches no row.
		StringBuffer sql = new StringBuffer("SELECT * FROM "+EnrouteAdaptorConstants.YCS_GENERAL_CODES_TABLE+" where CODE=? and DESCRIPTION=? ");
		List<String> params = new ArrayList<String>();
		params.add(sCode);
		params.add(sDescription);

		// For carrier "UPS" and an empty adapter key, the SQL ends "DESCRIPTION=? AND CARRIER=? "
		// with three bound values; the trailing spaces keep the appended clauses apart.
		if(!XmlUtils.isVoid(sCarrier)) {
			sql.append("AND CARRIER=? ");
			params.add(sCarrier);
		}

		if(!XmlUtils.isVoid(sAdapterKey)) {
			sql.append("AND CARRIER_ADAPTER_IMPL_KEY=? ");
			params.add(sAdapterKey);
		}


		// Logs the SQL with its ? marks, not the bound values.
		log.debug("SQL:" + sql);
		
		try {
			// SQL errors are logged and swallowed, and the empty row object made above is kept.
			oGeneralCodes = executeSQLStatement(ctx, sql.toString(), params);
		} catch (SQLException e) {
			// Only the message and cause are logged at debug; the full exception is logged only
			// when verbose logging is on.
			log.debug(e.getMessage()+" "+e.getCause());
			if (log.isVerboseEnabled()) {
				log.verbose(e);
			}
		}
		// Returns "" when no row is found; a failed query, or a row with a null VALUE, returns
		// null.
		if(oGeneralCodes==null) return "";
		return oGeneralCodes.getValue();
	}

}
