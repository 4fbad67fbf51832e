/*
 * Unchecked exception for presentation errors; each constructor passes its message or cause
 * straight to RuntimeException.
 */
package com.mediatek.ngin3d;

/**
 * General exception class for 3D
 *
 */
public class PresentationException extends RuntimeException {
    public PresentationException() {
        super();
    }

    public PresentationException(String s) {
        super(s);
    }

    public PresentationException(String s, Throwable t) {
        super(s, t);
    }

    public PresentationException(Throwable t) {
        super(t);
    }
}
