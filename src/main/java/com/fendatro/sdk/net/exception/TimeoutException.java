/*
 * A checked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.fendatro.sdk.net.exception;

public class TimeoutException extends Exception
{
}
