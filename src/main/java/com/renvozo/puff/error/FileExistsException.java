package com.renvozo.puff.error;

/** The server answered 614: a file under this key exists already. */
public class FileExistsException extends Exception {
    public FileExistsException() {
        super("file exists");
    }
}
