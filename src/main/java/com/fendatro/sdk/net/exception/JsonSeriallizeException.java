/*
 * An unchecked exception that needs no throws clause; it is built from either a wrapped exception
 * or a message.
 */
package com.fendatro.sdk.net.exception;

public class JsonSeriallizeException extends RuntimeException
{

    private static final long serialVersionUID = -4581861165527558640L;

    public JsonSeriallizeException(Exception e)
    {
        super(e);
    }

    public JsonSeriallizeException(String es)
    {
        super(es);
    }
}
