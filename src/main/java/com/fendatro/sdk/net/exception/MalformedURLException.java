/*
 * An unchecked exception built from either a cause or a message. It shares its simple name with
 * java.net.MalformedURLException, so the imports in a file decide which of the two a catch block
 * matches.
 */
package com.fendatro.sdk.net.exception;

public class MalformedURLException extends RuntimeException
{

    private static final long serialVersionUID = -6578270022525782986L;

    public MalformedURLException(Exception linkedException)
    {
        super(linkedException);
    }

    public MalformedURLException(String es)
    {
        super(es);
    }

}
