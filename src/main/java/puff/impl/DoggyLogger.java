/*
 * Log sink whose constructor registers the one static Doggy with Dog; PuffLog writes its output
 * through that Doggy.
 */
package puff.impl;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

import puff.log.LogSink;

public class DoggyLogger implements LogSink {
  public static final com.renvozo.library.optimus.log.Doggy doggy = new Doggy();

  public DoggyLogger() {
    Dog.addDoggy(doggy);
  }
}
