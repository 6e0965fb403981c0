/*
 * A checked exception base class that adds one boolean flag, userException, on top of the four
 * standard Exception constructors.
 */
package com.fendatro.sdk.net.exception;

public class BaseException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * No constructor here sets this flag, so it stays false until setUserException is called.
     */
    private boolean           userException;

    public BaseException()
    {
        super();
    }

    public BaseException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public BaseException(String message)
    {
        super(message);
    }

    public BaseException(Throwable cause)
    {
        super(cause);
    }

    public boolean isUserException()
    {
        return userException;
    }

    public void setUserException(boolean userException)
    {
        this.userException = userException;
    }
}
