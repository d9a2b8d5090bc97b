/*
 * An empty public class in the event package, with no members.
 */
package com.solvario.pfeed.event;

public class Placeholder04 {
}
