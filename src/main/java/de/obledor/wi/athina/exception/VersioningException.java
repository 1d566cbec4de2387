/*
 * Checked exception that can carry the VersionedAthinaIO judged most compatible; the message-only
 * constructor sets it to null, so getMostCompatible may return null.
 */
package de.obledor.wi.athina.exception;

import de.obledor.wi.athina.versioning.VersionedAthinaIO;

public class VersioningException extends Exception
{
	private final VersionedAthinaIO mostCompatible;
	
	public VersioningException(String message)
	{
		super(message);
		mostCompatible = null;
	}
	
	public VersioningException(String message, VersionedAthinaIO mostCompatible)
	{
		super(message);
		this.mostCompatible = mostCompatible;
	}
	
	public VersionedAthinaIO getMostCompatible()
	{
		return mostCompatible;
	}
}
