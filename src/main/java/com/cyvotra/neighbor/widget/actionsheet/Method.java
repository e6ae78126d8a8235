/*
 * Declares Action1, a callback that takes one value and returns nothing.
 */
package com.cyvotra.neighbor.widget.actionsheet;

public class Method {

	public interface Action1<T> {
		void invoke(T t);
	}
}
