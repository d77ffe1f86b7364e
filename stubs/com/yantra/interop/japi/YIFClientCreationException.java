package com.yantra.interop.japi;

// Stand-in for the host platform's API client creation exception.

public class YIFClientCreationException extends Exception {
}
