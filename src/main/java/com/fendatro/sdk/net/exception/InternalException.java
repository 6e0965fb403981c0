/*
 * Marks a BaseException as not a user exception. Each of the four constructors calls the matching
 * super constructor and then sets userException to false. Every override below simply delegates to
 * the inherited method, so apart from that flag it behaves exactly like a plain BaseException.
 */
package com.fendatro.sdk.net.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class InternalException extends BaseException
{

    public InternalException()
    {
        super();
        // The flag already defaults to false, so this call states the value outright. It runs
        // after super(), and a later call to setUserException(true) would still replace it.
        setUserException(false);
    }

    public InternalException(String message, Throwable cause)
    {
        super(message, cause);
        setUserException(false);
    }

    public InternalException(String message)
    {
        super(message);
        setUserException(false);
    }

    public InternalException(Throwable cause)
    {
        super(cause);
        setUserException(false);
    }

    /**
     * Throwable's constructors call fillInStackTrace, so any extra work added to this override
     * would run while the object is still being constructed.
     */
    @Override
    public Throwable fillInStackTrace()
    {
        return super.fillInStackTrace();
    }

    @Override
    public Throwable getCause()
    {
        return super.getCause();
    }

    @Override
    public String getLocalizedMessage()
    {
        return super.getLocalizedMessage();
    }

    @Override
    public String getMessage()
    {
        return super.getMessage();
    }

    @Override
    public StackTraceElement[] getStackTrace()
    {
        return super.getStackTrace();
    }

    @Override
    public Throwable initCause(Throwable cause)
    {
        return super.initCause(cause);
    }

    @Override
    public void printStackTrace()
    {
        super.printStackTrace();
    }

    @Override
    public void printStackTrace(PrintStream err)
    {
        super.printStackTrace(err);
    }

    @Override
    public void printStackTrace(PrintWriter err)
    {
        super.printStackTrace(err);
    }

    @Override
    public void setStackTrace(StackTraceElement[] stackTrace)
    {
        super.setStackTrace(stackTrace);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
