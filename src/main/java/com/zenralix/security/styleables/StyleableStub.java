/*
 * Class with no fields, constructors or methods declared.
 */
package com.zenralix.security.styleables;

public final class StyleableStub {
}
