/*
 * Wraps a PulseStrategy, a Bundle of registers and an optional Pulse list so they can be written
 * to a Parcel, and offers isSatisfied to test a pulse list against required Pulse classes. Only
 * the strategy's class is written, not the strategy itself. createFromParcel builds a new object
 * around a fresh PulseStrategyHolder and keeps the class it read in savedStateClass.
 */
package com.renvozo.mtxx.core.util

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.dialog3.PulseStrategy
import app.dialog3.PulseStrategyHolder

class StateContext(
  var state: PulseStrategy,
  val stateRegisters: Bundle = Bundle(),
  val pulseSlots: List<Pulse>? = null
) : Parcelable {

  /**
   * Set only by createFromParcel, so a restored instance writes the original class again instead
   * of PulseStrategyHolder.
   */
  private var savedStateClass: Class<PulseStrategy>? = null

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The write order here (class, bundle, flag byte, array) must match the read order in
    // createFromParcel.
    dest.writeSerializable(if (state is PulseStrategyHolder) savedStateClass ?: state.javaClass else state.javaClass)
    dest.writeBundle(stateRegisters)
    if (pulseSlots != null) {
      // The flag byte tells the reader whether an array follows, so a null list comes back as
      // null.
      dest.writeByte(1)
      dest.writeArray(pulseSlots.toTypedArray())
    } else {
      dest.writeByte(0)
    }
  }

  companion object CREATOR : Parcelable.Creator<StateContext> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(source: Parcel): StateContext {
      val savedClass = source.readSerializable() as Class<PulseStrategy>
      val registers = source.readBundle(Bundle::class.java.classLoader) ?: Bundle()
      val slots = if (source.readByte().toInt() != 0) {
        // Elements that are not Pulse are dropped instead of failing the cast.
        source.readArray(Pulse::class.java.classLoader)?.mapNotNullTo(ArrayList()) { it as? Pulse }
      } else {
        null
      }
      return StateContext(
        PulseStrategyHolder(), // 占位
        registers,
        slots
      ).apply { savedStateClass = savedClass }
    }

    override fun newArray(size: Int): Array<StateContext?> {
      return arrayOfNulls(size)
    }

    /**
     * Each class in exps needs at least one pulse that matches it, and every matching pulse must
     * have status true. With exps {A, B}, the list [a true, b true] gives true, while [a true, a
     * true] gives false because B is never found.
     */
    @JvmStatic
    fun isSatisfied(
      exps: Set<Class<Pulse>>,
      pulseList: List<Pulse>?,
      defValue: Boolean
    ): Boolean {
      if (exps.isEmpty()) {
        return defValue
      }
      if (pulseList == null || pulseList.size < exps.size) {
        return false
      }
      val findValue = mutableSetOf<Class<Pulse>>()
      exps.forEach { modeClass ->
        pulseList.forEach {
          if (modeClass.isInstance(it)) {
            if (it.status) {
              findValue.add(modeClass)
            } else {
              // 有不满足的，不成立
              return false
            }
          }
        }
      }
      // 应该1:1满足
      return findValue.size == exps.size
    }
  }
}
