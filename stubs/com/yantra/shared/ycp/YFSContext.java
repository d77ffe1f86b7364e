package com.yantra.shared.ycp;

// Stand-in for the host platform's context: the environment handed to every call, over one JDBC
// connection with autocommit off.

import com.yantra.yfc.dblayer.YFCDBContext;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;

public class YFSContext implements YFSEnvironment, YFSConnectionHolder, YFCDBContext {

	private final Connection connection;

	public YFSContext(Connection connection) throws SQLException {
		this.connection = connection;
		connection.setAutoCommit(false);
	}

	public Connection getDBConnection() {
		return connection;
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	// the API stand-in ignores output templates
	public void setApiTemplate(String apiName, Document template) {
	}

	public void clearApiTemplate(String apiName) {
	}
}
