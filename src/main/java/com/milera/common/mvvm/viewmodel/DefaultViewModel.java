/*
 * Concrete, final subtype of CommonVM that adds no members of its own.
 */
package com.milera.common.mvvm.viewmodel;

public final class DefaultViewModel extends CommonVM {

}
