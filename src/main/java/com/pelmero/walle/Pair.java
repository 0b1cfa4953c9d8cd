/*
 * Immutable holder of two values, both fixed by the constructor.
 */
package com.pelmero.walle;

/**
 * Two values returned together.
 */
final class Pair<A, B> {
  private final A first;
  private final B second;

  Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public A getFirst() {
    return first;
  }

  public B getSecond() {
    return second;
  }
}
