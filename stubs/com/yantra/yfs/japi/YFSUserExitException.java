package com.yantra.yfs.japi;

// Stand-in for the host platform's user exit exception.

public class YFSUserExitException extends Exception {
}
