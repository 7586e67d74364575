/*
 * Class with no fields, constructors or methods declared.
 */
package com.zenralix.security.bean;

public final class EmptyBean {
}
