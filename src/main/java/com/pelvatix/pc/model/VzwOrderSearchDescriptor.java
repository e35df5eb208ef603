/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvatix.pc.model;

public class VzwOrderSearchDescriptor {

}
