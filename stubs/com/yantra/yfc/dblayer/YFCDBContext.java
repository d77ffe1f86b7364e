package com.yantra.yfc.dblayer;

// Stand-in for the host platform's database context.

import java.sql.Connection;

public interface YFCDBContext {

	Connection getDBConnection();
}
