package com.yantra.shared.ycs;

// Stand-in for the host platform's carrier service exception.

public class YCSException extends RuntimeException {
}
