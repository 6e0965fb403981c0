/*
 * A checked exception built from either a cause or a message; unlike BaseException, it carries no
 * userException flag.
 */
package com.fendatro.sdk.net.exception;

public class NetworkException extends Exception
{

    private static final long serialVersionUID = -8409391872402225536L;

    public NetworkException(Exception linkedException)
    {
        super(linkedException);
    }

    public NetworkException(String str)
    {
        super(str);
    }

}
