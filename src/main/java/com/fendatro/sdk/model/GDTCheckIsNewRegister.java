/*
 * Adds no members and reuses every field and method of GuangDianTongGetOrderResult under its own
 * type name.
 */
package com.fendatro.sdk.model;

public class GDTCheckIsNewRegister extends GuangDianTongGetOrderResult{
}
