/*
 * Keeps a bit set of player flags plus a level value; only flags 0 to 3 can be set or tested, and
 * flag 0 starts on.
 */
package app.player;

public class PlayerFlags {
  public long flags = 0x01;
  public int level = 3;

  public PlayerFlags setFlag(int flag, boolean on) {
    if (on) {
      if (flag == 0
        || flag == 1
        || flag == 2
        || flag == 3) {
        // Flag n maps to bit n, so setting flag 2 adds 4 and turns the default 0x01 into 0x05.
        flags = flags | (1 << (flag));
      }
    } else {
      clearFlag(flag);
    }
    return this;
  }

  public PlayerFlags copyFrom(PlayerFlags flags) {
    this.flags = flags.flags;
    this.level = flags.level;

    return this;
  }

  public boolean isFlagSet(int flag) {
    boolean isSet = false;
    if (flag == 0
      || flag == 1
      || flag == 2
      || flag == 3) {
      // Shifts the flag's bit down to bit 0; flags outside 0 to 3 always report false.
      isSet = ((flags >> flag) & 1) == 1;
    }

    return isSet;
  }

  // flag 0 cannot be cleared
  public PlayerFlags clearFlag(int flag) {
    if (flag == 1
      || flag == 2
      || flag == 3) {
      flags = flags & ~(1 << flag);
    }

    return this;
  }
}
