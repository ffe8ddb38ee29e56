/*
 * Unchecked exception with the four usual constructors, so it can be thrown from callbacks without
 * a throws clause.
 */
package com.milera.community.lang;

// 申请各种必要权限失败
public class PermissionFailException extends RuntimeException {

    public PermissionFailException() {
        super();
    }

    public PermissionFailException(String message) {
        super(message);
    }

    public PermissionFailException(String message, Throwable cause) {
        super(message, cause);
    }

    public PermissionFailException(Throwable cause) {
        super(cause);
    }

}
