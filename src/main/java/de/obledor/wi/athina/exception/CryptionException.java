/*
 * Checked exception with the five usual Exception constructors, each passing its arguments
 * unchanged to the superclass; it holds no state of its own, and the fixed serialVersionUID keeps
 * its serialized form stable.
 */
package de.obledor.wi.athina.exception;

public class CryptionException extends Exception
{
	private static final long serialVersionUID = 2525887518894620213L;

	public CryptionException()
	{
		super();
	}
	
	public CryptionException(String message)
	{
		super(message);
	}
	
	public CryptionException(Throwable cause)
	{
		super(cause);
	}

	public CryptionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CryptionException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
