/*
 * An empty class that declares no fields or methods.
 */
package com.brivevel.waimai.model;

public class Storage {
}
