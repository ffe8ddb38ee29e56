package com.milera.androidxx.lang;

/**
 * Implemented by screens that may intercept the back key. See the onBackPressed contract below.
 */
public interface Backable {

    /**
     * 如果方法返回true, 则对应的返回事件会被截获;
     *      一般不需要继续处理.
     * 如果方法返回false, 则对应的返回事件不做任何处理;
     *      一般需要继续处理完后, 再调用父类的同名方法, 使Android正常的调用链继续执行;
     */
    boolean onBackPressed();

}
