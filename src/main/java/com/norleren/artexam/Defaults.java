/*
 * Holds one shared int constant, DEFAULT, set to 0.
 */
package com.norleren.artexam;

public class Defaults {
	public static final int DEFAULT = 0;

}
