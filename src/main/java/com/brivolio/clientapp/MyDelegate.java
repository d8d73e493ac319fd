package com.brivolio.clientapp;

//delegate, used as a callback with variable arguments
public abstract class MyDelegate {
	/**
	 * Callers must agree on the number, order and types of args, since nothing checks them.
	 */
	public abstract void Execute(Object... args);
}
