package com.yantra.yfs.japi;

// Stand-in for the host platform's holder of the database connection.

import java.sql.Connection;

public interface YFSConnectionHolder {

	Connection getDBConnection();
}
