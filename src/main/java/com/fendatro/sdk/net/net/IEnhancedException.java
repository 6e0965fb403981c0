/*
 * Accessors an exception exposes for its code, cause, origin and attached data.
 */
package com.fendatro.sdk.net.net;

public interface IEnhancedException
{

	void removeDataObject();
	Object getDataObject();	
	Exception getCausalException();
	String getCode();
	String getOriginClass();
	String getOriginMethod();
	
}
