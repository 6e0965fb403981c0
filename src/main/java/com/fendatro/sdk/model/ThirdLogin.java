/*
 * Adds nothing to LoginReturn and only gives the same shape a separate type name.
 */
package com.fendatro.sdk.model;

public class ThirdLogin extends LoginReturn {
}
