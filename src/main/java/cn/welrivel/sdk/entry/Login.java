/*
 * Declares an empty class with no fields or methods of its own.
 */
package cn.welrivel.sdk.entry;

public class Login {
}
