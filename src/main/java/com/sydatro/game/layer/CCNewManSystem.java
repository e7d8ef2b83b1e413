/*
 * Creates one shared CCNewManSystem the first time sharedSystem() is called, then returns that
 * same instance on every later call.
 */
package com.sydatro.game.layer;

public class CCNewManSystem {
	private static CCNewManSystem system;
	
	public static CCNewManSystem sharedSystem() {
		if (system == null) {
			system = new CCNewManSystem();
		}
		return system;
	}
}
