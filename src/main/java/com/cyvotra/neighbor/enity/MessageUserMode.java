/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.cyvotra.neighbor.enity;

public class MessageUserMode {
}
