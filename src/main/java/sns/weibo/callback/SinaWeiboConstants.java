/*
 * Holds one shared int array constant with two values.
 */
package sns.weibo.callback;

/**
 *
 * 新浪微博 变量、常量类
 *
 */
public class SinaWeiboConstants {

    public final static int[] CODES = {32973, 10001};

}
