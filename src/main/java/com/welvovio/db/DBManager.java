/*
 * An empty public class: it declares no fields or methods.
 */
package com.welvovio.db;

public class DBManager {
}
