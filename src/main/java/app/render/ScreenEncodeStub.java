/*
 * Declares an empty public class with no members.
 */
package app.render;

public class ScreenEncodeStub {
}
