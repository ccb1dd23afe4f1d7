/*
 * An empty public class; it declares no fields, constructors or methods.
 */
package com.welvovio.JsonObjectPostRequest;

public class AuthRequest {
}
