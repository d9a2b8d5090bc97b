/*
 * Generic callback whose invoke returns a value of type Tresult.
 */
package com.peltatec.base.util;

public interface ResultProvider<Tresult> {

	Tresult invoke();

}
